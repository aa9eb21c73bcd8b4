/*
 * Runs the viewer side of a live video sale: it fetches the live video from the view model, joins
 * the broadcast through the Agora RTC engine as an audience member, and overlays the featured
 * product, the buy and cart buttons, a product list and a chat panel. The first load goes through
 * setupWindowAndLoad, loadProducts and handleLiveVideoResponse. That path stores the ids and
 * currentIndex, starts the view model observers and the engine, and then calls setupViews.
 * Whenever the observed API call version rises, loadLiveVideo fetches again and reruns setupViews.
 * The fields currentIndex, chatVisible and swipeEnabled are shared by all of these and decide
 * which buttons and panels are visible.
 */
package com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings.AppState
import app.settings.CartItem
import app.settings.User
import app.settings.VideoChatMessage
import com.shopleandco.R
import com.qualaro.robin.activity.CartActivity
import com.qualaro.robin.database.QualaroTableHelper
import com.qualaro.robin.storage.WishlistStore
import com.qualaro.robin.kotlin.appHelper
import com.qualaro.robin.kotlin.strings.LiveVideoStrings
import com.qualaro.robin.kotlin.customWidget.ViewAnimations
import com.qualaro.robin.kotlin.data.factory.LiveVideoViewModelFactory
import com.qualaro.robin.kotlin.livevideo.LiveVideoResponse
import com.qualaro.robin.kotlin.livevideo.ProductsItem
import com.qualaro.robin.kotlin.liveVideo.viewModel.LiveVideoViewModel
import com.qualaro.robin.kotlin.livevideo.cart.LiveProductAdapter
import com.qualaro.robin.kotlin.livevideo.cart.LiveVideoCartAdapter
import com.qualaro.robin.kotlin.livevideo.cart.MessageAdapter
import com.qualaro.robin.kotlin.utils.ImageLoader
import com.qualaro.robin.kotlin.utils.KeyboardHelper
import com.qualaro.robin.kotlin.utils.SwipeTouchListener
import com.qualaro.utils.PriceFormatter
import com.qualaro.utils.LocalizationUtils as Translation
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.fragment_audience_live_video.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import com.qualaro.robin.ViewIds
import com.qualaro.robin.kotlin.appLogger
import com.qualaro.robin.kotlin.customWidget.CustomTextView
import com.qualaro.utils.StringUtils
import java.sql.Timestamp

/**
 * Every piece of screen state lives in mutable fields that the click listeners, the view model
 * callbacks and the coroutines read and rewrite. For that reason, the order in which
 * handleLiveVideoResponse fills them matters.
 */
class AudienceLiveVideoFragment : Fragment(), LifecycleObserver {

    /**
     * Created in initAgora and cleared in onDestroy. onPause and onResume use safe calls, so they
     * do nothing before the engine exists or after it is torn down.
     */
    private var rtcEngine: RtcEngine? = null
    /**
     * Set to true by initSwipeChat and back to false by hideChat. setupViews,
     * initVisibleHangingButton, showCommentsOnly and onResume read it to avoid showing the buttons
     * over an open chat panel.
     */
    var chatVisible = false
    /**
     * Only initOfflineLiveVideo creates this adapter. Until then, loadCartItems still toggles the
     * empty and checkout views, but it has no list to fill.
     */
    private var cartAdapter: LiveVideoCartAdapter? = null
    /**
     * minPrice, maxPrice and the three strings below hold working values of updatePriceRange,
     * which recomputes them for the featured product on each call.
     */
    private var minPrice: Float? = null
    private var maxPrice: Float? = null
    private var priceRange: String? = null
    private var minPriceText: String? = null
    private var maxPriceText: String? = null
    /**
     * The latest successful response. handleLiveVideoResponse and loadLiveVideo assign it, and
     * onResume and initOfflineLiveVideo read it.
     */
    private var liveVideoResponse: LiveVideoResponse? = null
    private var cartHelper: WishlistStore? = null
    /**
     * The elapsed-time loop started by startCountdown. onDestroy cancels it, because GlobalScope
     * does not cancel it with the fragment.
     */
    private var timerJob: Job? = null
    /**
     * Counts the consecutive silent retries in loadLiveVideo. With a start of 0, the first request
     * plus three retries run before the retry dialog appears.
     */
    private var retryCount = 0
    /**
     * Stays empty until the first successful response. onDestroy uses that emptiness to skip
     * tearing down an engine that was never created.
     */
    private var agoraAppId = ""
    /**
     * Keys the chat, viewer count, product and API version observers. It is also the channel name
     * passed to joinChannel.
     */
    var liveVideoId = ""
    private var cartItems: List<CartItem> = ArrayList()
    /**
     * Makes the swipe hint animation play only on the first chat opening of this fragment.
     */
    private var isFirstSwipe = true
    /**
     * Starts as true and turns false the first time initOfflineLiveVideo runs, so the ended alert
     * appears at most once even if that method runs again.
     */
    private var isEnded = true
    /**
     * A working list that updatePriceRange clears and refills from the variant prices on every
     * call.
     */
    private var priceList: ArrayList<Float> = ArrayList()
    /**
     * The highest API call version seen so far. Because it starts at 0, a reported version of 0 or
     * less never causes a reload.
     */
    private var lastApiCallVersion: Int? = 0
    /**
     * The position of the featured product in data.products, as sent by the server. -1 means no
     * product is featured, and the screen then shows only the comments button.
     */
    private var currentIndex: Int? = -1
    /**
     * The cart entry for the single variant of the featured product, bound by initProduct. The Buy
     * button adds it to the cart directly, without opening a sheet.
     */
    var selectedProduct: CartItem = CartItem()
    /**
     * Written into the campaign_id attribute used for every cart query and passed to each bottom
     * sheet.
     */
    var campaignId: String = ""
    /**
     * Stays false while the chat panel is open. initSwipeChat only acts when it is true, and
     * applyCurrentIndex only acts, then sets it back to true, when it is false.
     */
    private var swipeEnabled = true
    /**
     * The index for which the hanging buttons were last animated. setupViews animates them again
     * only when currentIndex differs from it.
     */
    private var previousIndex: Int? = -1
    /**
     * The last cart count that made the bag icon blink. Its start value of -1 makes the first
     * positive count blink.
     */
    private var cartCount: Int? = -1

    /**
     * Lazy because the factory needs requireContext(). The first access in setupWindowAndLoad
     * therefore has to happen after the fragment is attached.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, LiveVideoViewModelFactory(requireContext())).get(LiveVideoViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_audience_live_video, container, false)
    }

    /**
     * Loading starts only here, because setupWindowAndLoad immediately uses synthetic views such
     * as imgBack.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWindowAndLoad()
    }

    /**
     * Called for the first load and again from the retry action of the no-internet alert. On a
     * retry it sets the window flags and the back listener again and binds the view model again
     * before reloading.
     */
    fun setupWindowAndLoad() {
        try {
            // Keeps the screen on while the stream plays. The block below lets the layout draw
            // behind a transparent status bar.
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            requireActivity().window.apply {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                statusBarColor = Color.TRANSPARENT
            }
            // Must exist before any cart query, because fetchCartCount and loadCartItems pass it
            // to QualaroTableHelper.
            cartHelper = WishlistStore(requireContext())
            imgBack.setOnClickListener {
                requireActivity().onBackPressed()
            }
            // The view model is bound to this fragment before the fetch, so its callbacks can
            // refer back to this fragment.
            viewModel.bindFragment(this)
            loadProducts()
        } catch (e: Exception) {
            appHelper.logException(e, true)
        }
    }

    /**
     * The first fetch. Success hands over to handleLiveVideoResponse, and a non-success status
     * shows an alert whose OK closes the activity. A failed request shows a retry dialog at once,
     * with no silent retries, unlike loadLiveVideo.
     */
    private fun loadProducts() {
        if (appHelper.isInternetAvailable()) {
            viewModel.fetchAudienceLiveVideo({ response ->
                try {
                    if (response.status.equals("success")) {
                        handleLiveVideoResponse(response)
                    } else {
                        ImageLoader.helper.showAlert(
                            requireActivity(),
                            Translation.fetchTranslation(
                                LiveVideoStrings.noLiveAlertTitle,
                                resources.getString(R.string.str_live_vide_sale_not_available_title)
                            ),
                            Translation.fetchTranslation(
                                LiveVideoStrings.noLiveAlertMessage,
                                resources.getString(R.string.str_live_vide_sale_not_available)
                            ),
                            resources.getString(R.string.ok_button_title)
                        ) {
                            requireActivity().finish()
                        }
                    }
                } catch (e: Exception) {
                    appHelper.logException(e, true)
                }
            }, {
                ImageLoader.helper.showRetryAlert(requireActivity(), resources.getString(R.string.intercom_something_went_wrong_try_again),
                    resources.getString(R.string.retry), resources.getString(R.string.ok_button_title),
                    { loadProducts() }, { requireActivity().finish() })
            })
        } else {
            ImageLoader.helper.showNoInternetAlert(requireActivity()) {
                setupWindowAndLoad()
            }
        }
    }

    /**
     * Fetches again after the API call version rises. A success updates only the response and
     * currentIndex and reruns setupViews. The engine, the channel, the timer, the ids and the
     * observers from handleLiveVideoResponse are not set up again.
     */
    private fun loadLiveVideo() {
        if (appHelper.isInternetAvailable()) {
            viewModel.fetchAudienceLiveVideo({ response ->
                try {
                    if (response.status.equals("success")) {
                        // Resetting the counter on success gives later failures three silent
                        // retries again.
                        retryCount = 0
                        liveVideoResponse = response
                        // currentIndex must be updated before setupViews, because setupViews and
                        // all its listeners index the product list with it.
                        currentIndex = liveVideoResponse!!.data!!.liveVideo!!.currentIndex!!
                        setupViews(liveVideoResponse!!)
                    } else {
                        ImageLoader.helper.showAlert(
                            requireActivity(),
                            Translation.fetchTranslation(
                                LiveVideoStrings.noLiveAlertTitle,
                                resources.getString(R.string.str_live_vide_sale_not_available_title)
                            ),
                            Translation.fetchTranslation(
                                LiveVideoStrings.noLiveAlertMessage,
                                resources.getString(R.string.str_live_vide_sale_not_available)
                            ),
                            resources.getString(R.string.ok_button_title)
                        ) {
                            requireActivity().finish()
                        }
                    }
                } catch (e: Exception) {
                    appHelper.logException(e, true)
                }
            }, {
                try {
                    // Trace: the first failure moves retryCount from 0 to 1 and retries. The
                    // fourth failure finds 3 and shows the dialog instead.
                    if (retryCount < 3) {
                        retryCount += 1
                        loadLiveVideo()
                    } else {
                        ImageLoader.helper.showRetryAlert(
                            requireActivity(),
                            resources.getString(R.string.intercom_something_went_wrong_try_again),
                            resources.getString(R.string.retry),
                            resources.getString(R.string.ok_button_title),
                            {
                                // A manual retry starts a fresh cycle of three silent retries.
                                retryCount = 0
                                loadLiveVideo()
                            },
                            { requireActivity().finish() })
                    }
                } catch (e: Exception) {
                    appHelper.logException(e, true)
                }
            })
        } else {
            // The retry here goes through setupWindowAndLoad, so it repeats the full first load
            // path rather than only this reload.
            ImageLoader.helper.showNoInternetAlert(requireActivity()) {
                setupWindowAndLoad()
            }
        }
    }

    /**
     * Runs after the first load and after every reload. Each run calls the view model observers
     * again and replaces every click listener, so the listeners always capture the latest
     * response.
     */
    private fun setupViews(liveVideoResponse: LiveVideoResponse) {
        try {
            observeApiCallVersion()
            updateProductViews(liveVideoResponse)
            observeProducts(liveVideoResponse)
            // The chat list is only set up while the chat panel is closed.
            if (llComments != null) {
                if (!llComments.isShown && !chatVisible) {
                    initChatList()
                }
            }

            when {
                currentIndex != null && currentIndex == -1 && llCart != null -> {
                    if (llCart?.visibility == View.GONE &&
                        llProducts?.visibility == View.GONE &&
                        llComments?.visibility == View.GONE
                    ) {
                        showCommentsOnly()
                    }
                }

                currentIndex!! != previousIndex!! -> {
                    previousIndex = currentIndex
                    initVisibleHangingButton()
                }
            }

            // The Buy button adds selectedProduct straight to the cart when the featured product
            // has exactly one variant. In every other case it opens the single product sheet so a
            // variant can be chosen.
            tvBuyProduct?.setOnClickListener {
                try {
                    if (currentIndex == null || currentIndex != -1) {
                        if (liveVideoResponse.data!!.products!![currentIndex!!]!!.variants!!.size == 1) {
                            viewModel.addProductToCart(
                                requireContext(),
                                selectedProduct,
                                false,
                                layoutInflater
                            ) { shouldShowViewInCartButton ->
                                if (!shouldShowViewInCartButton) {
                                    showViewInCartButton()
                                }
                                fetchCartCount()
                            }
                            return@setOnClickListener
                        }
                    }
                    openProductSheet(
                        liveVideoResponse.data!!.products!!, true, campaignId,
                        false, updatePriceRange(liveVideoResponse)
                    )
                } catch (e: Exception) {
                    appHelper.logException(e, true)
                }
            }

            // The product list sheet opens only when currentIndex is above 0, which matches
            // initVisibleHangingButton hiding this button at index 0.
            llProducts?.setOnClickListener {
                try {
                    if (currentIndex!! > 0) {
                        openProductSheet(
                            liveVideoResponse.data!!.products!!, false, campaignId,
                            false, updatePriceRange(liveVideoResponse)
                        )
                    }
                } catch (e: Exception) {
                    appHelper.logException(e, true)
                }
            }

            tvViewInCart?.setOnClickListener {
                try {
                    openProductSheet(
                        liveVideoResponse.data!!.products!!, true, campaignId,
                        false, updatePriceRange(liveVideoResponse)
                    )
                } catch (e: Exception) {
                    appHelper.logException(e, true)
                }
            }

            tvCheckout?.setOnClickListener {
                val intent = Intent(requireContext(), CartActivity::class.java)
                requireContext().startActivity(intent)
            }

            tvClose?.setOnClickListener {
                requireActivity().onBackPressed()
            }

            llCart?.setOnClickListener(safeCartClickListener(liveVideoResponse))

            // Uses the field value at click time, unlike setupTouchListener, which receives the
            // index when it is registered.
            llComments?.setOnClickListener {
                initSwipeChat(currentIndex!!)
            }

            // The keyboard is hidden before the emoji panel takes the place of the text field.
            imgEmoji?.setOnClickListener {
                KeyboardHelper.hideKeyboard(requireActivity())
                llCommentField?.visibility = View.GONE
                llEmojiPanel?.visibility = View.VISIBLE
            }

            imgCloseEmoji?.setOnClickListener {
                llEmojiPanel?.visibility = View.GONE
                llCommentField?.visibility = View.VISIBLE
            }

            imgSendComment?.setOnClickListener {
                try {
                    sendMessage(edChatComment?.text.toString())
                } catch (e: Exception) {
                    appHelper.logException(e, true)
                }
            }

            // The only difference from the Buy path is showSingleVariant. It is true when the
            // featured product has one variant and false otherwise.
            llProductDetails?.setOnClickListener {
                try {
                    if (currentIndex == null || currentIndex != -1) {
                        if (liveVideoResponse.data!!.products!![currentIndex!!]!!.variants!!.size == 1) {
                            openProductSheet(
                                liveVideoResponse.data!!.products!!, true, campaignId,
                                true, updatePriceRange(liveVideoResponse)
                            )
                            return@setOnClickListener
                        }
                    }
                    openProductSheet(
                        liveVideoResponse.data!!.products!!, true, campaignId,
                        false, updatePriceRange(liveVideoResponse)
                    )
                } catch (e: Exception) {
                    appHelper.logException(e, true)
                }
            }

            llCheckout?.setOnClickListener {
                val intent = Intent(requireContext(), CartActivity::class.java)
                startActivity(intent)
            }
        } catch (e: Exception) {
            appHelper.logException(e, true)
        }
    }

    /**
     * Waits 100 ms and then shows the price bar and the index label. Unless the chat panel is
     * open, it also shows the buy bar, the cart button and the comments button. At index 0 the
     * product list button is hidden. Any other index shows it and also shows the chat list and the
     * input.
     */
    private fun initVisibleHangingButton() {
        try {
            CoroutineScope(Dispatchers.Main).launch {
                // context is checked only once, before the delay.
                if (context == null) return@launch
                delay(100L)
                clPrice?.visibility = View.VISIBLE
                ViewAnimations.slideIn(clPrice)
                tvProductIndex?.text = currentIndex.toString()
                // Evaluates to false only when the comments panel is shown and chatVisible is true
                // at the same time.
                if (!clComments.isShown || !chatVisible) {
                    if (currentIndex!! == 0) {
                        llProducts?.visibility = View.GONE
                        llLiveVideoBuyAndViewCart?.visibility = View.VISIBLE
                        ViewAnimations.slideIn(llLiveVideoBuyAndViewCart)
                        llCart?.visibility = View.VISIBLE
                        ViewAnimations.fadeIn(llCart)
                        llComments?.visibility = View.VISIBLE
                        ViewAnimations.fadeIn(llComments)
                    } else {
                        llLiveVideoBuyAndViewCart?.visibility = View.VISIBLE
                        ViewAnimations.slideIn(llLiveVideoBuyAndViewCart)
                        llCart?.visibility = View.VISIBLE
                        ViewAnimations.fadeIn(llCart)
                        llProducts?.visibility = View.VISIBLE
                        ViewAnimations.fadeIn(llProducts)
                        llComments?.visibility = View.VISIBLE
                        rvLiveVideoChat?.visibility = View.VISIBLE
                        llChatInput?.visibility = View.VISIBLE
                        ViewAnimations.fadeIn(llComments)
                    }
                }
            }
        } catch (e: Exception) {
            appHelper.logException(e, true)
        }
    }

    /**
     * Opens the product sheet at currentIndex. The price string is shown in the sheet. The sheet's
     * close callback refreshes the cart badge, and its added listener switches to View in Cart.
     */
    private fun openProductSheet(
        productsList: List<ProductsItem>?,
        showSingleProduct: Boolean,
        campaignId: String,
        showSingleVariant: Boolean,
        productPrice: String
    ) {
        val fragment = ProductBottomSheetFragment(
            productsList!!,
            currentIndex!!,
            showSingleProduct, campaignId, liveVideoId,
            showSingleVariant, productPrice
        ) {
            try {
                fetchCartCount()
            } catch (e: Exception) {
                appHelper.logException(e, true)
            }
        }
        fragment.show(requireActivity().supportFragmentManager, fragment.tag)
        // An add to the cart from the sheet switches the action button to View in Cart.
        fragment.setOnAddedListener {
            showViewInCartButton()
        }
    }

    /**
     * showSoldOutButton, showViewInCartButton and showBuyNowButton each leave exactly one of the
     * three action buttons visible.
     */
    private fun showSoldOutButton() {
        tvViewInCart?.visibility = View.GONE
        tvBuyProduct?.visibility = View.GONE
        tvSoldProduct?.visibility = View.VISIBLE
    }

    private fun showViewInCartButton() {
        tvViewInCart?.visibility = View.VISIBLE
        tvBuyProduct?.visibility = View.GONE
        tvSoldProduct?.visibility = View.GONE
    }

    private fun showBuyNowButton() {
        tvBuyProduct?.visibility = View.VISIBLE
        tvViewInCart?.visibility = View.GONE
        tvSoldProduct?.visibility = View.GONE
    }

    /**
     * The hint stays visible for 3 seconds.
     */
    private fun swipeChatAnimationVisible() {
        llSwipeChatAnimation?.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.Main).launch {
            try {
                delay(3000L)
                llSwipeChatAnimation?.visibility = View.GONE
            } catch (e: Exception) {
                appHelper.logException(e, true)
            }
        }
    }

    /**
     * A swipe right closes the chat panel while it is shown. A swipe left opens it when the buy
     * bar is visible, or when the comments button is the only side button. Because
     * updateProductViews registers the listener again on each setupViews, the captured index stays
     * current.
     */
    private fun setupTouchListener(container: View, currentIndex: Int) {
        try {
            container.setOnTouchListener(
                SwipeTouchListener(requireActivity()) { _, _, swipeRight, swipeLeft ->
                    if (clComments != null && clComments.isShown && swipeRight) {
                        KeyboardHelper.hideKeyboard(requireActivity())
                        hideChat()
                        return@SwipeTouchListener
                    }

                    if (llLiveVideoBuyAndViewCart.isShown && swipeLeft) {
                        initSwipeChat(currentIndex)
                    } else if (swipeLeft) {
                        if (llComments.isShown && !llProducts.isShown && !llCart.isShown) {
                            initSwipeChat(currentIndex)
                        }
                    }
                }
            )
        } catch (e: Exception) {
            appHelper.logException(e, true)
        }
    }

    private fun leaveAgoraChannel() {
        try {
            rtcEngine!!.leaveChannel()
        } catch (e: Exception) {
            appHelper.logException(e, true)
        }
    }

    /**
     * Reloading afterwards refreshes the adapter and the empty or checkout state.
     */
    private fun removeFromCart(product: CartItem) {
        try {
            QualaroTableHelper.removeLiveVideoCartProduct(product)
            loadCartItems()
        } catch (e: Exception) {
            appHelper.logException(e, true)
        }
    }

    /**
     * Reads only the cart entries whose campaign_id attribute matches this campaign. An empty
     * result shows the empty cart view and hides the title and the checkout button.
     */
    private fun loadCartItems() {
        try {
            val customAttrString = QualaroTableHelper.toAttrString(JSONObject().apply {
                put("campaign_id", campaignId)
            })
            cartItems = QualaroTableHelper.getLiveVideoCartItems(cartHelper, customAttrString)
            cartAdapter?.setItems(cartItems)
            if (cartItems.isEmpty()) {
                tvProductInCart?.visibility = View.GONE
                llCheckout?.visibility = View.GONE
                llEmptyCart?.visibility = View.VISIBLE
            } else {
                llEmptyCart?.visibility = View.GONE
                llCheckout?.visibility = View.VISIBLE
                tvProductInCart?.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            appHelper.logException(e, true)
        }
    }

    /**
     * Runs from the engine's user-offline callback. The first call shows the ended alert, whose OK
     * closes the activity only when no product is featured. Every call shows the offline panel and
     * builds new adapters for the cart and for the products that went live.
     */
    private fun initOfflineLiveVideo() {
        try {
            CoroutineScope(Dispatchers.Main).launch {
                if (isEnded) {
                    isEnded = false
                    ImageLoader.helper.showAlert(
                        requireActivity(),
                        Translation.fetchTranslation(
                            LiveVideoStrings.liveEndedTitle,
                            resources.getString(R.string.str_live_video_ended_title)
                        ),
                        Translation.fetchTranslation(
                            LiveVideoStrings.liveEndedMessage,
                            resources.getString(R.string.str_live_video_ended)
                        ),
                        resources.getString(R.string.ok_button_title)
                    ) {
                        if (currentIndex == -1) {
                            llOfflineLiveVideo?.visibility = View.GONE
                            requireActivity().finish()
                        }
                    }
                }
                llOfflineLiveVideo?.visibility = View.VISIBLE
                rvLiveVideoCart?.layoutManager = LinearLayoutManager(requireContext())
                // The remove callback deletes the entry from the database and reloads the list.
                cartAdapter = LiveVideoCartAdapter(requireContext(), true) { removeFromCart(it) }
                rvLiveVideoCart?.adapter = cartAdapter
                loadCartItems()
                rvLiveVideoProducts?.layoutManager = LinearLayoutManager(requireContext())
                // A tap on a product opens its sheet at the tapped position rather than at
                // currentIndex. Closing that sheet reloads the cart list.
                rvLiveVideoProducts?.adapter = LiveProductAdapter(
                    liveVideoResponse!!.data!!.products!!,
                    requireContext(),
                    currentIndex!!,
                    true
                ) { position ->
                    val fragment = ProductBottomSheetFragment(
                        liveVideoResponse!!.data!!.products!!,
                        position,
                        true, campaignId, liveVideoId,
                        false, updatePriceRange(liveVideoResponse!!)
                    ) {
                        loadCartItems()
                    }
                    fragment.show(requireActivity().supportFragmentManager, fragment.tag)
                }
            }
        } catch (e: Exception) {
            appHelper.logException(e, true)
        }
    }

    /**
     * Creates the engine with four callbacks and then configures it: video on, live broadcasting
     * profile, encoder settings. Only after that does it join the channel. agoraAppId and
     * liveVideoId must already be set, which is why handleLiveVideoResponse assigns them first.
     */
    private fun initAgora() {
        try {
            if (context != null) {
                rtcEngine = RtcEngine.create(
                    requireContext(),
                    agoraAppId,
                    viewModel.createAgoraEventHandler(
                        { uid ->
                            CoroutineScope(Dispatchers.Main).launch {
                                // A joined broadcaster hides the spinner and gets a surface added
                                // to the layout and bound as remote video. The uid is stored in
                                // the surface tag for the mute callback below.
                                pbLiveVideo.visibility = View.GONE
                                val surface = viewModel.createRendererView(uid, false, rtcEngine)!!
                                vgAudienceLayout.addRemoteView(uid, surface, false)
                                rtcEngine!!.setupRemoteVideo(
                                    VideoCanvas(
                                        surface,
                                        VideoCanvas.RENDER_MODE_FIT, uid
                                    )
                                )
                                rtcEngine!!.setClientRole(Constants.CLIENT_ROLE_AUDIENCE)
                                surface.tag = uid
                            }
                        },
                        { uid ->
                            initOfflineLiveVideo()
                            CoroutineScope(Dispatchers.Main).launch {
                                vgAudienceLayout.removeRemoteView(uid, false)
                            }
                        },
                        IgnoreRtcStatsHandler::handleRtcStats,
                        { uid, muted ->
                            CoroutineScope(Dispatchers.Main).launch {
                                // Only the first child of the layout is checked. Its tag has to
                                // equal the uid, so with tag 42 and uid 42 muted, that surface is
                                // hidden.
                                val surfaceView = vgAudienceLayout.getChildAt(0) as SurfaceView
                                val tag = surfaceView.tag
                                if (tag != null && tag as Int == uid) {
                                    surfaceView.visibility =
                                        if (muted) View.GONE else View.VISIBLE
                                }
                            }
                        }
                    )
                )
                vgAudienceLayout.setStatsManager(viewModel.statsManager)
                rtcEngine!!.enableVideo()
                rtcEngine!!.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
                rtcEngine!!.setVideoEncoderConfiguration(
                    VideoEncoderConfiguration(
                        VideoEncoderConfiguration.VD_640x480,
                        VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30,
                        0,
                        VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
                    )
                )
                // Joining is the last step, after the profile and the encoder are set.
                CoroutineScope(Dispatchers.Main).launch {
                    JoinChannelCoroutine(this@AudienceLiveVideoFragment).run()
                }
            }
        } catch (e: Exception) {
            appHelper.logException(e, true)
        }
    }

    private fun initBuyLayoutAnimation() {
        if (llLiveVideoBuyAndViewCart != null) {
            viewModel.animateBuyLayout(llLiveVideoBuyAndViewCart)
        }
    }

    /**
     * stackFromEnd keeps the messages anchored to the bottom. Each chat update replaces the whole
     * list and scrolls to the end after layout.
     */
    private fun initChatList() {
        try {
            val layoutManager = LinearLayoutManager(requireContext()).apply {
                stackFromEnd = true
            }
            rvLiveVideoChat.layoutManager = layoutManager
            val adapter = MessageAdapter(
                requireContext(),
                User.getCurrentUser().email
            )
            rvLiveVideoChat.adapter = adapter
            viewModel.observeChat(liveVideoId) { messages ->
                adapter.replaceMessages(messages)
                rvLiveVideoChat.post {
                    try {
                        rvLiveVideoChat?.smoothScrollToPosition(adapter.itemCount)
                    } catch (e: Exception) {
                        appHelper.logException(e, true)
                    }
                }
            }
            // When the first item is fully visible, meaning the list is scrolled to the top, older
            // messages are requested and inserted through the adapter.
            rvLiveVideoChat?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        viewModel.fetchOlderChats(liveVideoId) { olderMessages ->
                            adapter.insertMessages(olderMessages)
                        }
                    }
                }
            })
        } catch (e: Exception) {
            appHelper.logException(e, true)
        }
        // Each emoji button sends its fixed string through sendMessage, the same path as typed
        // text. They are wired only when initChatList runs.
        imgEmojiGrin?.setOnClickListener { sendMessage("\uD83D\uDE01") }
        imgEmojiHeart?.setOnClickListener { sendMessage("\u2764\uFE0F") }
        imgEmojiSmile?.setOnClickListener { sendMessage("\uD83D\uDE42") }
        imgEmojiThumbsUp?.setOnClickListener { sendMessage("\uD83D\uDC4D") }
        imgEmojiHeartEyes?.setOnClickListener { sendMessage("\uD83D\uDE0D") }
        imgEmojiMonocle?.setOnClickListener { sendMessage("\uD83E\uDDD0") }
        imgEmojiNeutral?.setOnClickListener { sendMessage("\uD83D\uDE10") }
    }

    /**
     * The badge shows the exact count up to 99, and the str_99_plus resource at 100 or more. For
     * example, 42 shows "42" and 150 shows that resource. While the chat panel is closed, any
     * positive count makes the indicator blink.
     */
    private fun fetchChatCount() {
        try {
            viewModel.observeChatCount(liveVideoId) { count ->
                CoroutineScope(Dispatchers.Main).launch {
                    // Skips updates that arrive after the fragment is detached, since getString
                    // needs a context.
                    if (context != null) {
                        try {
                            if (count < 100) {
                                tvChatCount?.text = count.toString()
                            } else {
                                tvChatCount?.text = getString(R.string.str_99_plus)
                            }

                            if (!clComments.isShown && count > 0) {
                                viewModel.blinkView(viewCommentBlink)
                                viewCommentBlink?.visibility = View.VISIBLE
                            }
                        } catch (e: Exception) {
                            appHelper.logException(e, true)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            appHelper.logException(e, true)
        }
    }

    /**
     * The count arrives as text and is shown unchanged.
     */
    private fun fetchRealTimeViewCount() {
        try {
            viewModel.observeViewCounts(liveVideoId) { count ->
                CoroutineScope(Dispatchers.Main).launch {
                    if (tvCount != null) tvCount.text = count
                }
            }
        } catch (e: Exception) {
            appHelper.logException(e, true)
        }
    }

    /**
     * Writes the campaign's cart count into the badge and reads it back from the label. The bag
     * blinks only for a positive count that differs from cartCount. From -1, a count of 2 blinks
     * and is stored. Another 2 does not blink. A 0 neither blinks nor updates cartCount, so
     * returning to 2 later does not blink either.
     */
    private fun fetchCartCount() {
        val customAttrString = QualaroTableHelper.toAttrString(JSONObject().apply {
            put("campaign_id", campaignId)
        })
        if (tvLiveVideoCartCount != null) {
            tvLiveVideoCartCount.text =
                QualaroTableHelper.getCartItemCount(cartHelper, customAttrString).toString()
            val count = tvLiveVideoCartCount.text.toString().toInt()
            if (count > 0 && count != cartCount!!) {
                cartCount = count
                ViewAnimations.blink(imgCartBag)
            }
        }
    }

    /**
     * Builds the message from the current user's email and name, two fixed strings and the current
     * time in milliseconds, then sends it and clears the input. Emptiness is not checked here.
     * Only the send button's visibility, from initCommentWatcher, keeps empty text out.
     */
    private fun sendMessage(message: String) {
        try {
            if (appHelper.isInternetAvailable()) {
                val chatMessage = VideoChatMessage(
                    "#e31dbb",
                    User.getCurrentUser().email,
                    User.getCurrentUser().name,
                    message,
                    "User",
                    System.currentTimeMillis()
                )
                viewModel.sendChatMessage(liveVideoId, chatMessage)
                edChatComment.setText("")
            } else {
                Toast.makeText(requireContext(), R.string.no_internet, Toast.LENGTH_LONG).show()
            }
        } catch (e: Exception) {
            appHelper.logException(e, true)
        }
    }

    /**
     * Shows the time elapsed since startedAt as hours, minutes and seconds, updated every second
     * until onDestroy cancels the job. For example, 3725 s elapsed shows 01:02:05. Hours do not
     * wrap, so 90000 s shows 25:00:00.
     */
    private fun startCountdown(liveVideoTimeStamp: Long) {
        try {
            val liveVideoStartTime = Calendar.getInstance()
            // The start time is given in seconds
            liveVideoStartTime.timeInMillis = 1000 * liveVideoTimeStamp
            val startTime: Date = liveVideoStartTime.time
            timerJob = GlobalScope.launch {
                delay(0L)
                while (true) {
                    val elapsedSeconds = (System.currentTimeMillis() - startTime.time) / 1000
                    // The loop runs off the main thread, so the label is written on
                    // Dispatchers.Main.
                    withContext(Dispatchers.Main) {
                        tvLiveTimer?.text = String.format(
                            "%02d:%02d:%02d",
                            elapsedSeconds / 3600,
                            elapsedSeconds % 3600 / 60,
                            elapsedSeconds % 60
                        )
                    }
                    delay(1000L)
                }
            }
            timerJob!!.start()
        } catch (e: Exception) {
            appHelper.logException(e, true)
        }
    }

    /**
     * Hides the price bar, the buy bar, the cart button and the product list button, and shows
     * only the comments button, unless the chat panel is open.
     */
    private fun showCommentsOnly() {
        try {
            if (!clComments.isShown || !chatVisible) {
                clPrice?.visibility = View.GONE
                llLiveVideoBuyAndViewCart?.visibility = View.GONE
                llCart?.visibility = View.GONE
                llProducts?.visibility = View.GONE
                llComments?.visibility = View.VISIBLE
                ViewAnimations.fadeIn(llComments)
            }
        } catch (e: Exception) {
            appHelper.logException(e, true)
        }
    }

    /**
     * Reloads only for a strictly higher version. With lastApiCallVersion at 0, version 3 reloads
     * and is stored, and a repeated 3 is ignored.
     */
    private fun observeApiCallVersion() {
        try {
            viewModel.observeApiCallVersion(liveVideoId) { version ->
                if (version > lastApiCallVersion!!) {
                    lastApiCallVersion = version
                    loadLiveVideo()
                }
            }
        } catch (e: Exception) {
            appHelper.logException(e, true)
        }
    }

    /**
     * Replaces the product list inside the given response object, which is also held by
     * liveVideoResponse. Listeners that captured it therefore see the updated products. For a
     * single-variant featured product, the action button is then computed again.
     */
    private fun observeProducts(liveVideoResponse: LiveVideoResponse) {
        try {
            if (liveVideoResponse.data != null && liveVideoResponse.data!!.products != null) {
                viewModel.observeProducts(
                    liveVideoId, liveVideoResponse.data!!.products!!
                ) { updatedProducts ->
                    liveVideoResponse.data!!.products = updatedProducts
                    if (currentIndex == null || currentIndex != -1) {
                        if (liveVideoResponse.data!!.products!![currentIndex!!]!!.variants!!.size == 1) {
                            initProduct(
                                liveVideoResponse.data!!.products!![currentIndex!!]!!.variants!![0]!!.title,
                                liveVideoResponse.data!!.products!![currentIndex!!]!!
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            appHelper.logException(e, true)
        }
    }

    /**
     * Binds selectedProduct on the main thread. The view model's flags pick the button in the
     * order Buy, Sold out, View in Cart, and when no flag is set the buttons stay as they are. The
     * two no-op consumers fill callbacks this screen does not use.
     */
    private fun initProduct(variantTitle: String?, product: ProductsItem?) {
        try {
            if (activity != null) {
                CoroutineScope(Dispatchers.Main).launch {
                    selectedProduct = viewModel.bindProductItem(
                        variantTitle!!,
                        product!!,
                        campaignId,
                        NoOpStringConsumer,
                        NoOpTripleStringConsumer,
                        { shouldShowBuyNow, shouldShowSoldOut, shouldShowViewInCart, _ ->
                            when {
                                shouldShowBuyNow -> showBuyNowButton()
                                shouldShowSoldOut -> showSoldOutButton()
                                shouldShowViewInCart -> showViewInCartButton()
                            }
                        })
                }
            }
        } catch (e: Exception) {
            appHelper.logException(e, true)
        }
    }

    /**
     * Slides the panel out and, after 500 ms, hides it and restores the back button. The buy bar
     * comes back unless no product is featured. applyCurrentIndex then brings back the side
     * buttons and enables swiping again.
     */
    fun hideChat() {
        try {
            chatVisible = false
            ViewAnimations.slideOut(clComments)
            CoroutineScope(Dispatchers.Main).launch {
                delay(500L)
                viewCommentBlink?.visibility = View.GONE
                clComments?.visibility = View.GONE
                rvLiveVideoChat?.visibility = View.GONE
                llChatInput?.visibility = View.GONE
                imgBack?.visibility = View.VISIBLE
                if (currentIndex == null || currentIndex != -1) {
                    llLiveVideoBuyAndViewCart?.visibility = View.VISIBLE
                } else {
                    llLiveVideoBuyAndViewCart?.visibility = View.GONE
                }
                applyCurrentIndex(currentIndex!!)
            }
        } catch (e: Exception) {
            appHelper.logException(e, true)
        }
    }

    /**
     * Acts only while swiping is disabled, which means after initSwipeChat. This guarantees the
     * side buttons are restored once per chat opening. At index 0 the product list button is left
     * hidden.
     */
    private fun applyCurrentIndex(currentIndex: Int) {
        try {
            if (!swipeEnabled) {
                swipeEnabled = true
                when (currentIndex) {
                    -1 -> {
                        llCart.visibility = View.GONE
                        llProducts.visibility = View.GONE
                        llComments.visibility = View.VISIBLE
                        ViewAnimations.fadeIn(llComments)
                    }

                    0 -> {
                        llCart.visibility = View.VISIBLE
                        llComments.visibility = View.VISIBLE
                        ViewAnimations.fadeIn(llCart)
                        ViewAnimations.fadeIn(llComments)
                    }

                    else -> {
                        llCart.visibility = View.VISIBLE
                        llProducts.visibility = View.VISIBLE
                        llComments.visibility = View.VISIBLE
                        ViewAnimations.fadeIn(llCart)
                        ViewAnimations.fadeIn(llProducts)
                        ViewAnimations.fadeIn(llComments)
                    }
                }
            }
        } catch (e: Exception) {
            appHelper.logException(e, true)
        }
    }

    /**
     * Opens the chat panel only when swiping is enabled, then disables swiping until hideChat. The
     * side buttons fade out and are hidden after 500 ms. initCommentWatcher runs before the
     * swipeEnabled check, so it runs on every call.
     */
    private fun initSwipeChat(currentIndex: Int) {
        initCommentWatcher()
        if (swipeEnabled) {
            chatVisible = true
            swipeEnabled = false
            imgBack?.visibility = View.GONE
            llLiveVideoBuyAndViewCart?.visibility = View.GONE
            clComments?.visibility = View.VISIBLE
            rvLiveVideoChat?.visibility = View.VISIBLE
            llChatInput?.visibility = View.VISIBLE
            ViewAnimations.slideIn(clComments)
            CoroutineScope(Dispatchers.Main).launch {
                when (currentIndex) {
                    -1 -> {
                        llCart?.visibility = View.GONE
                        llProducts?.visibility = View.GONE
                        llComments?.visibility = View.VISIBLE
                        ViewAnimations.fadeOut(llComments)
                    }

                    0 -> {
                        llProducts?.visibility = View.GONE
                        llCart?.visibility = View.VISIBLE
                        llComments?.visibility = View.VISIBLE
                        ViewAnimations.fadeOut(llCart)
                        ViewAnimations.fadeOut(llComments)
                    }

                    else -> {
                        llCart?.visibility = View.VISIBLE
                        llProducts?.visibility = View.VISIBLE
                        llComments?.visibility = View.VISIBLE
                        ViewAnimations.fadeOut(llCart)
                        ViewAnimations.fadeOut(llProducts)
                        ViewAnimations.fadeOut(llComments)
                    }
                }
                delay(500L)
                llCart?.visibility = View.GONE
                llProducts?.visibility = View.GONE
                llComments?.visibility = View.GONE
            }
            // The hint plays only once per fragment.
            if (isFirstSwipe) {
                isFirstSwipe = false
                swipeChatAnimationVisible()
            }
        }
    }

    /**
     * Collects the prices of the featured product's variants and writes the price title and value.
     * It returns a single formatted price when min equals max, and "min - max" otherwise. For
     * example, 10, 15 and 12 give a range of 10 to 15 at text size 14. With no variants the loop
     * never assigns, so the previous min and max are reused.
     */
    private fun updatePriceRange(liveVideoResponse: LiveVideoResponse): String {
        try {
            priceList.clear()
            liveVideoResponse.data!!.products!![currentIndex!!]!!.variants!!.forEach {
                val priceFloat = it!!.price!!.toFloat()
                priceList.add(priceFloat)
                // min and max are taken again after each addition, so the values left after the
                // loop cover the whole list.
                minPrice = priceList.minOrNull()
                maxPrice = priceList.maxOrNull()
            }
            minPriceText = PriceFormatter.format(minPrice)
            maxPriceText = PriceFormatter.format(maxPrice)
            priceRange = "$minPriceText - $maxPriceText"

            if (minPrice == maxPrice) {
                tvPriceTitle?.textSize = 16f
                tvPriceTitle?.text =
                    Translation.fetchTranslation(LiveVideoStrings.price, resources.getString(R.string.str_price))
                tvProductPrice?.text = PriceFormatter.format(minPrice)
            } else {
                tvPriceTitle?.textSize = 14f
                tvPriceTitle?.text =
                    Translation.fetchTranslation(LiveVideoStrings.priceRange, resources.getString(R.string.price_range))
                tvProductPrice?.text = priceRange
            }
        } catch (e: Exception) {
            appHelper.logException(e, true)
        }
        // If the block above threw, this returns what the fields held from earlier. It falls back
        // to "" when no range was ever built.
        return when {
            minPrice != null && maxPrice != null && minPrice == maxPrice -> minPriceText!!
            else -> priceRange ?: ""
        }
    }

    /**
     * Each label is fetched through Translation with a LiveVideoStrings key, and the local string
     * resource is passed as the second argument.
     */
    private fun applyLiveVideoLabels() {
        try {
            tvBuyProduct?.text =
                Translation.fetchTranslation(LiveVideoStrings.buyNowButton, resources.getString(R.string.str_buy_now))
            tvViewInCart?.text =
                Translation.fetchTranslation(LiveVideoStrings.viewCartButton, resources.getString(R.string.str_live_video_view_cart))
            tvSoldProduct?.text =
                Translation.fetchTranslation(LiveVideoStrings.outOfStockButton, resources.getString(R.string.str_live_video_soldout))
            tvSwipeRightToBuy?.text =
                Translation.fetchTranslation(LiveVideoStrings.swipeLeftToastMessage, resources.getString(R.string.label_live_video_swipe_right_to_buy))
            tvProductInCart?.text =
                Translation.fetchTranslation(LiveVideoStrings.cartTitle, resources.getString(R.string.label_live_video_product_in_cart))
            tvProductsWentLive?.text =
                Translation.fetchTranslation(LiveVideoStrings.productListTitle, resources.getString(R.string.str_live_video_product_s_that_went_live_today))
            tvClose?.text =
                Translation.fetchTranslation(LiveVideoStrings.closeButton, resources.getString(R.string.intercom_close))
            tvCheckout?.text =
                Translation.fetchTranslation(LiveVideoStrings.checkoutOnLiveEndButton, resources.getString(R.string.str_live_video_checkout))
        } catch (e: Exception) {
            appHelper.logException(e, true)
        }
    }

    /**
     * The order matters. The ids and currentIndex are set before the observers and the engine,
     * which key on liveVideoId and use agoraAppId. setupViews then relies on campaignId and
     * currentIndex. The timer starts only when startedAt is present, and otherwise the label gets
     * placeholder text.
     */
    private fun handleLiveVideoResponse(liveVideoResponse: LiveVideoResponse) {
        try {
            this.liveVideoResponse = liveVideoResponse
            agoraAppId = liveVideoResponse.data!!.liveVideo!!.agoraAppid!!
            liveVideoId = liveVideoResponse.data!!.id!!
            currentIndex = liveVideoResponse.data!!.liveVideo!!.currentIndex!!
            campaignId = liveVideoResponse.data!!.liveVideo!!.campaignId!!
            viewModel.addViewer(liveVideoId)
            initBuyLayoutAnimation()
            applyLiveVideoLabels()
            fetchChatCount()
            fetchRealTimeViewCount()
            initAgora()
            setupViews(liveVideoResponse)
            fetchCartCount()
            if (liveVideoResponse.data!!.liveVideo!!.startedAt != null) {
                startCountdown(liveVideoResponse.data!!.liveVideo!!.startedAt!!)
                llLiveTimer?.visibility = View.VISIBLE
            } else {
                tvLiveTimer!!.text = getString(R.string.str_live_video_start_timmer)
            }
            if (currentIndex == -1) setupTouchListener(vgAudienceLayout, currentIndex!!)
        } catch (e: Exception) {
            appHelper.logException(e, true)
        }
    }

    /**
     * Registers the swipe listener again with the current index. For a featured product it resets
     * the button to Buy, binds a single variant, and loads the price and the image. When there are
     * no products or no context, it falls back to the comments-only layout.
     */
    private fun updateProductViews(liveVideoResponse: LiveVideoResponse) {
        if (vgAudienceLayout != null) {
            setupTouchListener(vgAudienceLayout, currentIndex!!)
        }

        if (liveVideoResponse.data!!.products != null && context != null) {
            try {
                if (liveVideoResponse.data!!.products?.isNotEmpty()!!) {
                    if (currentIndex == null || currentIndex != -1) {
                        tvBuyProduct.visibility = View.VISIBLE
                        tvViewInCart.visibility = View.GONE
                        tvSoldProduct.visibility = View.GONE
                        if (liveVideoResponse.data!!.products!![currentIndex!!]!!.variants!!.size != 1) {
                            tvBuyProduct.visibility = View.VISIBLE
                            tvViewInCart.visibility = View.GONE
                        } else {
                            initProduct(
                                liveVideoResponse.data!!.products!![currentIndex!!]!!.variants!![0]!!.title,
                                liveVideoResponse.data!!.products!![currentIndex!!]!!
                            )
                        }

                        try {
                            if (liveVideoResponse.data!!.products?.isNotEmpty()!!) {
                                updatePriceRange(liveVideoResponse)
                                ImageLoader.helper.loadImage(
                                    imgProductIcon,
                                    liveVideoResponse.data!!.products!![currentIndex!!]!!.image!!.src!!,
                                    requireContext()
                                )
                            }
                        } catch (e: Exception) {
                            appHelper.logException(e, true)
                        }
                    }
                }
                // Keeps the buy bar hidden while the chat panel is open, even after a reload.
                if (clComments.isShown) {
                    llLiveVideoBuyAndViewCart.visibility = View.GONE
                }
            } catch (e: Exception) {
                appHelper.logException(e, true)
            }
        } else {
            llCart?.visibility = View.GONE
            llProducts?.visibility = View.GONE
            llComments?.visibility = View.VISIBLE
            if (llComments != null) ViewAnimations.fadeIn(llComments)
        }
    }

    /**
     * Each call adds another watcher to the input. The send button replaces the emoji button only
     * while the text is non-blank, so "   " keeps the emoji button visible.
     */
    private fun initCommentWatcher() {
        try {
            val textWatcher = object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (edChatComment?.text!!.isNotEmpty() && !edChatComment?.text.isNullOrBlank()) {
                        imgEmoji?.visibility = View.GONE
                        imgSendComment?.visibility = View.VISIBLE
                    } else {
                        imgSendComment?.visibility = View.GONE
                        imgEmoji?.visibility = View.VISIBLE
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            }
            edChatComment?.addTextChangedListener(textWatcher)
        } catch (e: Exception) {
            appHelper.logException(e, true)
        }
    }

    /**
     * The engine and the timer are torn down only when an app id was received. Leaving the channel
     * comes before RtcEngine.destroy. Viewer removal depends on the AppState flag.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (agoraAppId.isNotEmpty()) {
                leaveAgoraChannel()
                RtcEngine.destroy()
                rtcEngine = null
                timerJob?.cancel()
            }
            if (AppState.liveVideoRealTimeViewerCountEnabled) viewModel.removeViewer(liveVideoId)
        } catch (e: Exception) {
            appHelper.logException(e, true)
        }
    }

    /**
     * onPause mutes the engine's audio, and onResume turns it back on.
     */
    override fun onPause() {
        try {
            super.onPause()
            rtcEngine?.disableAudio()
        } catch (e: Exception) {
            appHelper.logException(e, true)
        }
    }

    /**
     * Returning to the screen binds a single-variant product again so its button is recomputed.
     * With the chat open, the side buttons stay hidden. The cart badge and the cart list are
     * refreshed every time.
     */
    override fun onResume() {
        super.onResume()
        try {
            rtcEngine?.enableAudio()
            if (liveVideoResponse != null) {
                if (currentIndex == null || currentIndex != -1) {
                    if (liveVideoResponse!!.data!!.products!![currentIndex!!]!!.variants!!.size == 1) {
                        initProduct(
                            liveVideoResponse!!.data!!.products!![currentIndex!!]!!.variants!![0]!!.title,
                            liveVideoResponse!!.data!!.products!![currentIndex!!]!!
                        )
                    } else if (chatVisible) {
                        llLiveVideoBuyAndViewCart?.visibility = View.GONE
                        llCart?.visibility = View.GONE
                        llProducts?.visibility = View.GONE
                        llComments?.visibility = View.GONE
                    } else {
                        tvBuyProduct?.visibility = View.VISIBLE
                        tvViewInCart?.visibility = View.GONE
                    }
                }
            }
            fetchCartCount()
            loadCartItems()
        } catch (e: Exception) {
            appHelper.logException(e, true)
        }
    }

    /**
     * NoOpStringConsumer and NoOpTripleStringConsumer fill the bindProductItem callbacks that this
     * screen ignores.
     */
    private object NoOpStringConsumer : (String) -> Unit {
        override fun invoke(value: String) = Unit
    }

    private object NoOpTripleStringConsumer : (String, String, String) -> Unit {
        override fun invoke(first: String, second: String, third: String) = Unit
    }

    // Opens the cart sheet; when it reports a removal, the cart count and a single-variant product's button are refreshed.
    private fun safeCartClickListener(response: LiveVideoResponse) = View.OnClickListener {
        try {
            val cartBottomSheetFragment = CartBottomSheetFragment(campaignId, true) {
                try {
                    fetchCartCount()
                    // Reads the featured product when the sheet reports back, not when it opened,
                    // so a product switch in between affects which button is refreshed.
                    if (response.data!!.products!![currentIndex!!]!!.variants!!.size == 1) {
                        initProduct(
                            response.data.products!![currentIndex!!]!!.variants!![0]!!.title,
                            response.data.products!![currentIndex!!]!!
                        )
                    }
                } catch (e: Exception) {
                    appLogger.logException(e, true)
                }
            }
            // The sheet is shown on the activity's fragment manager, so it is not tied to this
            // fragment's child fragments.
            cartBottomSheetFragment.show(requireActivity().supportFragmentManager, cartBottomSheetFragment.tag)
        } catch (e: Exception) {
            appLogger.logException(e, true)
        }
    }

    // Waits delayMs, then shows the time elapsed since liveVideoDate once, or every intervalMs when it is positive.
    private class CountdownTimerCoroutine(
        private val delayMs: Long,
        private val intervalMs: Long,
        private val fragment: AudienceLiveVideoFragment,
        private val liveVideoDate: Date
    ) {
        /**
         * Defined as an extension on CoroutineScope, so it can only be called inside a scope. The
         * days are dropped with a modulo, so a difference of 3,725,000 ms gives 1, 2 and 5, and 25
         * hours shows as 1 hour. Under one hour, only minutes and seconds are shown.
         */
        suspend fun CoroutineScope.start() {
            delay(delayMs)
            // A non-positive interval makes a single update and then returns.
            if (intervalMs <= 0L) {
                try {
                    val timestamp = Timestamp(System.currentTimeMillis())
                    val expectedStartTime = Date(timestamp.time)
                    val difference = expectedStartTime.time - liveVideoDate.time
                    val secondsInMilli: Long = 1000
                    val minutesInMilli = secondsInMilli * 60
                    val hoursInMilli = minutesInMilli * 60
                    val daysInMilli = hoursInMilli * 24
                    val remainingMilliAfterDays = difference % daysInMilli
                    val elapsedHours = remainingMilliAfterDays / hoursInMilli
                    val remainingMilliAfterHours = remainingMilliAfterDays % hoursInMilli
                    val elapsedMinutes = remainingMilliAfterHours / minutesInMilli
                    val remainingMilliAfterMinutes = remainingMilliAfterHours % minutesInMilli
                    val elapsedSeconds = remainingMilliAfterMinutes / secondsInMilli
                    if (elapsedHours > 0) {
                        CoroutineScope(Dispatchers.Main).launch {
                            // The view is looked up again on each update and skipped when the
                            // fragment no longer has a view.
                            if (fragment.view?.findViewById<CustomTextView>(ViewIds.countdownText) != null)
                                fragment.view?.findViewById<CustomTextView>(ViewIds.countdownText)!!.text =
                                    StringUtils.getNumberFormat().format(elapsedHours) + fragment.getString(R.string.str_colon_symbol) +
                                            StringUtils.getNumberFormat().format(elapsedMinutes) + fragment.getString(R.string.str_colon_symbol) +
                                            StringUtils.getNumberFormat().format(elapsedSeconds)
                        }
                    } else {
                        CoroutineScope(Dispatchers.Main).launch {
                            if (fragment.view?.findViewById<CustomTextView>(ViewIds.countdownText) != null)
                                fragment.view?.findViewById<CustomTextView>(ViewIds.countdownText)!!.text =
                                    StringUtils.getNumberFormat().format(elapsedMinutes) + fragment.getString(R.string.str_colon_symbol) +
                                            StringUtils.getNumberFormat().format(elapsedSeconds)
                        }
                    }
                } catch (e: Exception) {
                    appLogger.logException(e, true)
                }
                return
            }

            // Repeats until the coroutine is cancelled. delay is where that cancellation takes
            // effect.
            while (true) {
                try {
                    val timestamp = Timestamp(System.currentTimeMillis())
                    val expectedStartTime = Date(timestamp.time)
                    val difference = expectedStartTime.time - liveVideoDate.time
                    val secondsInMilli: Long = 1000
                    val minutesInMilli = secondsInMilli * 60
                    val hoursInMilli = minutesInMilli * 60
                    val daysInMilli = hoursInMilli * 24
                    val remainingMilliAfterDays = difference % daysInMilli
                    val elapsedHours = remainingMilliAfterDays / hoursInMilli
                    val remainingMilliAfterHours = remainingMilliAfterDays % hoursInMilli
                    val elapsedMinutes = remainingMilliAfterHours / minutesInMilli
                    val remainingMilliAfterMinutes = remainingMilliAfterHours % minutesInMilli
                    val elapsedSeconds = remainingMilliAfterMinutes / secondsInMilli
                    if (elapsedHours > 0) {
                        CoroutineScope(Dispatchers.Main).launch {
                            if (fragment.view?.findViewById<CustomTextView>(ViewIds.countdownText) != null)
                                fragment.view?.findViewById<CustomTextView>(ViewIds.countdownText)!!.text =
                                    StringUtils.getNumberFormat().format(elapsedHours) + fragment.getString(R.string.str_colon_symbol) +
                                            StringUtils.getNumberFormat().format(elapsedMinutes) + fragment.getString(R.string.str_colon_symbol) +
                                            StringUtils.getNumberFormat().format(elapsedSeconds)
                        }
                    } else {
                        CoroutineScope(Dispatchers.Main).launch {
                            if (fragment.view?.findViewById<CustomTextView>(ViewIds.countdownText) != null)
                                fragment.view?.findViewById<CustomTextView>(ViewIds.countdownText)!!.text =
                                    StringUtils.getNumberFormat().format(elapsedMinutes) + fragment.getString(R.string.str_colon_symbol) +
                                            StringUtils.getNumberFormat().format(elapsedSeconds)
                        }
                    }
                } catch (e: Exception) {
                    appLogger.logException(e, true)
                }
                delay(intervalMs)
            }
        }
    }

    /**
     * Joins the live video channel through the fragment's [RtcEngine], without a token.
     */
    private class JoinChannelCoroutine(private val fragment: AudienceLiveVideoFragment) {

        fun run() {
            // The channel name is liveVideoId, so it must be assigned before this runs, and 0 is
            // passed as the user id.
            fragment.rtcEngine!!.joinChannel(null, fragment.liveVideoId, " ", 0)
        }
    }

    /**
     * Receives RTC stats callbacks and ignores them.
     */
    private object IgnoreRtcStatsHandler {

        fun handleRtcStats(stats: IRtcEngineEventHandler.RtcStats) {
            // Stats are not used.
        }
    }
}
