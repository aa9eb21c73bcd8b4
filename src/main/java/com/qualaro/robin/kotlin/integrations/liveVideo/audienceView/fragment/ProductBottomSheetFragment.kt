/*
 * Shows a bottom-sheet dialog with the campaign's products over the live video, in one of two
 * modes chosen in setupViews by isSingleProduct. In list mode it lists every product, and tapping
 * one closes this sheet and opens a new single-mode sheet for that index. In single mode, the
 * option and variant pickers build selectedVariantTitle. loadProductDetails passes that title and
 * the current product to the view model's bindProductItem, whose callbacks set the image, the
 * prices and one of four button states, and whose result becomes selectedProduct for the cart and
 * wishlist actions. The selection state is shared across helpers. The helpers dereference rootView
 * with !!, so they need onCreateView to have run first.
 */
package com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment

import android.content.DialogInterface
import android.graphics.Paint
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.network.WishlistApi
import app.settings.AppConfig
import app.settings.AppState
import app.settings.CartItem
import app.settings.CurrentUserHolder
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.shopleandco.R
import com.qualaro.robin.ViewIds
import com.qualaro.robin.storage.WishlistStore
import com.qualaro.robin.storage.WishlistUtils
import com.qualaro.robin.kotlin.data.factory.LiveVideoViewModelFactory
import com.qualaro.robin.kotlin.livevideo.OptionValueWithQtyPrice
import com.qualaro.robin.kotlin.livevideo.ProductsItem
import com.qualaro.robin.kotlin.liveVideo.viewModel.LiveVideoViewModel
import com.qualaro.robin.kotlin.customWidget.CustomTextView
import com.qualaro.robin.kotlin.logger
import com.qualaro.robin.kotlin.strings.LanguageSettings
import com.qualaro.robin.kotlin.strings.LiveVideoStrings
import com.qualaro.robin.kotlin.livevideo.cart.LiveProductAdapter
import com.qualaro.robin.kotlin.livevideo.cart.OptionAdapter
import com.qualaro.robin.kotlin.livevideo.cart.VariantOptionAdapter
import com.qualaro.robin.kotlin.utils.AppLogger
import com.qualaro.robin.kotlin.utils.ImageLoader
import com.qualaro.utils.AnalyticsUtils
import com.qualaro.utils.CartAnalytics
import com.qualaro.utils.LocalizationUtils
import com.qualaro.utils.PriceFormatter
import com.qualaro.utils.WishlistAnalytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The constructor arguments are the only data source. currentProductIndex picks the product in
 * single mode and is handed to the list adapter in list mode. onProductAddedToCart is called with
 * an empty string after every add-to-cart attempt and when the cart sheet reports back.
 */
class ProductBottomSheetFragment(
    private var productsList: List<ProductsItem>,
    private val currentProductIndex: Int,
    private val isSingleProduct: Boolean,
    val campaignId: String,
    val channelId: String,
    private val isSingleVariant: Boolean,
    private val productPrice : String,
    private val onProductAddedToCart: (String) -> Unit
) : BottomSheetDialogFragment(), LifecycleObserver {

    /** The system's restore after a rotation: its products and callback are gone, so onCreate closes it. */
    constructor() : this(emptyList(), -1, false, "", "", false, "", {})

    /**
     * Read on first use, so the list mode (which may get -1) never reads it.
     */
    private val currentProduct: ProductsItem by lazy { productsList[currentProductIndex]!! }
    /**
     * The chosen variant's title, made of option values joined by " / ", or a variant's own title
     * when the product has one option group. While it is empty, onResume and the delayed product
     * refresh skip reloading details.
     */
    private var selectedVariantTitle: String = ""

    /**
     * Built in initSingleProductUI before any updateVariants call. updateVariants dereferences it
     * with !!, so that order must hold.
     */
    private var variantAdapter: VariantOptionAdapter? = null
    /**
     * Stays null when the product has exactly one option group, and the rlOptions list then gets a
     * null adapter.
     */
    private var optionAdapter: OptionAdapter? = null
    /**
     * Set by updateVariants to the index of the last option group. A variant tap stores its value
     * in selectedOptionsMap under this index as a string, so before updateVariants runs the key
     * would be "null".
     */
    private var selectedOptionIndex: Int? = null

    /**
     * Replaced on every loadProductDetails with the CartItem returned by bindProductItem. Add to
     * cart and every wishlist action read it.
     */
    var selectedProduct: CartItem = CartItem()
    var wishlistStore: WishlistStore? = null
        private set

    // Helper variables for variant handling
    private val selectedOptionValues = arrayListOf<String>()
    /**
     * Keys are option-group indices as strings. The OptionAdapter callback replaces the whole map,
     * while a variant tap adds or overwrites one key.
     */
    private var selectedOptionsMap: HashMap<String, String> = hashMapOf()

    // Price formatting fields
    private var priceRangeText = ""
    private var maxPriceText = ""
    private var minPriceText = ""
    private var minPrice: Float? = null
    private var maxPrice: Float? = null
    private val variantPrices = ArrayList<Float>()

    /**
     * Set by updateVariants: true when its filtered variant list came out empty. It controls the
     * no-variants notice when the option list is opened.
     */
    var isOutOfStock = false
        private set
    /**
     * Starts true only when the stored wishlist already holds the product. The heart's click
     * handler toggles it.
     */
    private var isInWishlist: Boolean = false

    var rootView: View? = null
        private set

    private var onAddedToCartListener: (() -> Unit)? = null
    /**
     * Created on first use because it needs requireContext, so it must not be touched before the
     * fragment is attached. ViewModelProvider(this) scopes it to this sheet.
     */
    private val viewModel: LiveVideoViewModel by lazy {
        val context = requireContext()
        ViewModelProvider(
            this,
            LiveVideoViewModelFactory(context)
        )[LiveVideoViewModel::class.java]
    }

    /**
     * Leaves the add button visible but half transparent and not clickable, and hides the
     * view-in-cart and sold-out rows. Used when a choice is still needed or bindProductItem
     * reports the disabled state.
     */
    private fun disableAddToCartButton() {
        rootView!!.findViewById<CustomTextView>(ViewIds.tvAddCartOrBuyNow).isEnabled = false
        rootView!!.findViewById<CustomTextView>(ViewIds.tvAddCartOrBuyNow).isClickable = false
        rootView!!.findViewById<LinearLayoutCompat>(ViewIds.llAddCartOrBuyNow).alpha = .5f
        rootView!!.findViewById<LinearLayoutCompat>(ViewIds.llViewInCart).visibility = View.GONE
        rootView!!.findViewById<LinearLayoutCompat>(ViewIds.llAddCartOrBuyNow).visibility = View.VISIBLE
        rootView!!.findViewById<LinearLayoutCompat>(ViewIds.llSoldOut).visibility = View.GONE
    }

    /**
     * Back is handled only on ACTION_UP. If the option list is open, the back press restores the
     * product panel; otherwise it dismisses the sheet. Any exception while installing the listener
     * is logged, not thrown.
     */
    private fun setupKeyListener() {
        try {
            dialog!!.setOnKeyListener(DialogInterface.OnKeyListener { _: DialogInterface?, keyCode: Int, event: KeyEvent ->
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (event.action == KeyEvent.ACTION_UP) {
                        // isShown is true only when the view and all its ancestors are visible.
                        if (rootView!!.findViewById<RelativeLayout>(ViewIds.llOptionList).isShown
                        ) {
                            rootView!!.findViewById<RelativeLayout>(ViewIds.llOptionList).visibility =
                                View.GONE
                            rootView!!.findViewById<AppCompatImageView>(ViewIds.imgBackArrow).visibility =
                                View.GONE

                            rootView!!.findViewById<CustomTextView>(ViewIds.tvProductWentLive).visibility =
                                View.VISIBLE
                            rootView!!.findViewById<AppCompatImageView>(ViewIds.imgDownArrow).visibility =
                                View.VISIBLE
                            rootView!!.findViewById<ConstraintLayout>(ViewIds.clSingleProductUI).visibility =
                                View.VISIBLE

                        } else if (!rootView!!.findViewById<RelativeLayout>(ViewIds.llOptionList)
                                .isShown
                        ) {
                            // The else-if condition is the negation of the first check, so any
                            // back release that does not close the option list dismisses the
                            // sheet.
                            dismiss()
                        }
                        // Consuming the up event keeps the dialog from also running its own back
                        // handling for the same press. The down event returns false at the end.
                        return@OnKeyListener true
                    }
                }
                false
            })
        } catch (e: Exception) {
            logger.logException(e, true)
        }
    }

    /**
     * Uses requireView, so it can only run once the view exists. setupViews calls it first.
     */
    private fun applyRoundedBackgrounds() {
        val llAddCartOrBuyNow =
            requireView().findViewById<LinearLayoutCompat>(ViewIds.llAddCartOrBuyNow)
        viewModel.applyRoundedBackground(llAddCartOrBuyNow)

        val llViewCart =
            requireView().findViewById<LinearLayoutCompat>(ViewIds.llViewInCart)
        viewModel.applyRoundedBackground(llViewCart)
    }

    /**
     * List mode: hides the single-product panel and fills the product list. The row callback
     * dismisses this sheet before showing a new one, so only one product sheet is open at a time.
     */
    private fun setupProductList() {
        try {
            rootView!!.findViewById<RelativeLayout>(ViewIds.llLiveVideoProductList).visibility = View.VISIBLE
            rootView!!.findViewById<CustomTextView>(ViewIds.tvProductWentLive).visibility = View.VISIBLE
            rootView!!.findViewById<CustomTextView>(ViewIds.tvProductWentLive).text =
                LocalizationUtils.getLocalizedString(
                    "livevideo_page_label_product_title",
                    getString(R.string.str_live_video_product_s_that_went_live_today)
                )
            rootView!!.findViewById<ConstraintLayout>(ViewIds.clDownArrow).visibility = View.VISIBLE
            rootView!!.findViewById<ConstraintLayout>(ViewIds.clSingleProductUI).visibility = View.GONE

            rootView!!.findViewById<RecyclerView>(ViewIds.rlLiveVideoProductList).layoutManager =
                LinearLayoutManager(requireContext())
            rootView!!.findViewById<RecyclerView>(ViewIds.rlLiveVideoProductList).adapter =
                LiveProductAdapter(productsList, requireContext(), currentProductIndex, false) { index ->
                    this.dismiss()
                    // The new sheet gets the same list, campaign, channel and flags with
                    // isSingleProduct forced true. Its add callback forwards to this sheet's
                    // onProductAddedToCart with an empty string.
                    val sheet = ProductBottomSheetFragment(productsList, index, true, campaignId, channelId, isSingleVariant, productPrice) {
                        onProductAddedToCart("")
                    }
                    sheet.show(requireActivity().supportFragmentManager, sheet.tag)
                }
            // This overrides the VISIBLE set above. For example, index 2 keeps the list shown,
            // while index 0 or the -1 from the no-argument constructor hides it.
            if (currentProductIndex != 0 && currentProductIndex != -1) {
                requireView().findViewById<RelativeLayout>(ViewIds.llLiveVideoProductList).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<RelativeLayout>(ViewIds.llLiveVideoProductList).visibility = View.GONE
            }
        } catch (e: Exception) {
            logger.logException(e, true)
        }
    }

    /**
     * Refreshes prices, image and the button state for currentProduct and selectedVariantTitle. It
     * does nothing when the fragment has no activity. On the main thread runOnUiThread runs the
     * block at once, so selectedProduct is updated before this returns.
     */
    private fun loadProductDetails() {
        try {
            if (activity != null) {
                requireActivity().runOnUiThread {
                    selectedProduct = viewModel.bindProductItem(
                        optionTitle = selectedVariantTitle,
                        productItem = currentProduct,
                        campaignId = campaignId,
                        onUpdateProductImage = { src ->
                            try {
                                // The image callback may run after the sheet is detached, so it
                                // checks for a context first.
                                if (context != null) {
                                    Glide.with(requireContext()).load(src)
                                        .into(rootView!!.findViewById<AppCompatImageView>(ViewIds.imgBottomProduct)!!)
                                }
                            } catch (e: Exception) {
                                logger.logException(e, true)
                            }
                        },

                        onDisplayPrice = { selling, retail, discount ->
                            rootView!!.findViewById<CustomTextView>(ViewIds.tvSellingPrice).text = selling
                            rootView!!.findViewById<CustomTextView>(ViewIds.tvSellingPrice).visibility =
                                View.VISIBLE

                            if (retail.isNotEmpty() && discount.isNotEmpty()) {
                                rootView!!.findViewById<CustomTextView>(ViewIds.tvRetailPrice).text = retail
                                rootView!!.findViewById<CustomTextView>(ViewIds.tvDiscount).text = discount
                                rootView!!.findViewById<CustomTextView>(ViewIds.tvRetailPrice).visibility = View.VISIBLE
                                rootView!!.findViewById<CustomTextView>(ViewIds.tvDiscount).visibility =
                                    View.VISIBLE
                            } else {
                                rootView!!.findViewById<CustomTextView>(ViewIds.tvRetailPrice).visibility =
                                    View.GONE
                                rootView!!.findViewById<CustomTextView>(ViewIds.tvDiscount).visibility =
                                    View.GONE
                            }
                        },

                        onShowButton = { isEnabled, isSoldOut, isAdded, isDisabled ->
                            when {
                                isEnabled -> enableAddToCartButton()
                                isSoldOut -> showSoldOut()
                                isAdded -> showViewInCart()
                                isDisabled -> disableAddToCartButton()
                            }
                        }
                    )

                }
            }
        } catch (e: Exception) {
            logger.logException(e, true)
        }
    }

    /**
     * Single mode: fills the header, name, price range, image and the strikethrough retail style.
     * It then sets up option picking based on the number of option groups, and wires the cart
     * buttons, a delayed product refresh, the options row and the wishlist heart.
     */
    private fun initSingleProductUI() {
        try {
            rootView!!.findViewById<RelativeLayout>(ViewIds.llLiveVideoProductList).visibility = View.GONE
            rootView!!.findViewById<CustomTextView>(ViewIds.tvProductWentLive).visibility = View.VISIBLE
            rootView!!.findViewById<CustomTextView>(ViewIds.tvProductWentLive).text =
                LocalizationUtils.getLocalizedString(
                    LiveVideoStrings.currentlyShowing,
                    getString(R.string.label_live_video_currenlty_showing)
                )
            rootView!!.findViewById<ConstraintLayout>(ViewIds.clSingleProductUI).visibility = View.VISIBLE

            rootView!!.findViewById<CustomTextView>(ViewIds.tvProductName).text = currentProduct.title
            // Until a variant is chosen this shows the range over all variants. onDisplayPrice
            // later overwrites it with the selected variant's price.
            rootView!!.findViewById<CustomTextView>(ViewIds.tvSellingPrice).text =
                formatPriceRange(currentProduct)

            // Has its own try so a missing image or src only skips the picture and the rest of the
            // setup still runs.
            try {
                ImageLoader.loadImage(
                    rootView!!.findViewById<AppCompatImageView>(ViewIds.imgBottomProduct),
                    currentProduct.image!!.src!!,
                    requireContext()
                )
            } catch (e: Exception) {
                logger.logException(e, true)
            }

            // Adds strikethrough with OR so other paint flags on the view are kept.
            rootView!!.findViewById<CustomTextView>(ViewIds.tvRetailPrice).paintFlags =
                rootView!!.findViewById<CustomTextView>(ViewIds.tvRetailPrice).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

            rootView!!.findViewById<RecyclerView>(ViewIds.rvVariantList).layoutManager =
                LinearLayoutManager(requireContext())

            // Tapping a variant value closes the option list and puts the value in the options
            // row. It stores the value under the last group's index, rebuilds the title and
            // reloads details for the new choice.
            variantAdapter = VariantOptionAdapter(requireContext()) { option ->
                rootView!!.findViewById<RelativeLayout>(ViewIds.llOptionList).visibility = View.GONE
                rootView!!.findViewById<AppCompatImageView>(ViewIds.imgBackArrow).visibility = View.GONE
                rootView!!.findViewById<CustomTextView>(ViewIds.tvProductWentLive).visibility = View.VISIBLE
                rootView!!.findViewById<AppCompatImageView>(ViewIds.imgDownArrow).visibility = View.VISIBLE
                rootView!!.findViewById<ConstraintLayout>(ViewIds.clSingleProductUI).visibility = View.VISIBLE
                rootView!!.findViewById<CustomTextView>(ViewIds.tvSelectedOptionValue).text = option
                selectedOptionsMap[selectedOptionIndex.toString()] = option
                selectedVariantTitle = buildOptionsString(selectedOptionsMap)
                loadProductDetails()
            }

            // More than one option group: OptionAdapter reports the full selection map.
            // buildOptionsString must run before updateVariants because it refills
            // selectedOptionValues, which updateVariants uses as the title prefix.
            if (currentProduct.options!!.size != 1) {
                optionAdapter = OptionAdapter(
                    requireContext(),
                    currentProduct.variants
                ) { options ->
                        selectedOptionsMap = options
                        selectedVariantTitle = buildOptionsString(options)
                        loadProductDetails()
                        updateVariants(false)
                    }
                // The options row shows the choose prompt followed by the name of the last option
                // group, the group whose values the variant list offers.
                rootView!!.findViewById<CustomTextView>(ViewIds.tvSelectedOptionValue).text =
                    getString(R.string.str_choose) + currentProduct.options!![currentProduct.options!!.size - 1]!!.name
                optionAdapter!!.setOptionGroups(currentProduct.options!!)
            } else {
                // One option group: a first variant titled "Default Title" (any case) is taken as
                // the only choice. It is selected at once and the options row is hidden. Otherwise
                // add to cart stays disabled until a value is picked from the list that
                // updateVariants(true) builds.
                val variants = currentProduct.variants!!
                if (variants.isNotEmpty() && variants[0]!!.title.equals(
                        "Default Title",
                        ignoreCase = true
                    )
                ) {
                    selectedVariantTitle = variants[0]!!.title!!
                    loadProductDetails()
                    rootView!!.findViewById<LinearLayoutCompat>(ViewIds.llListOfOptions).visibility = View.GONE
                } else {
                    disableAddToCartButton()
                    updateVariants(true)
                    rootView!!.findViewById<CustomTextView>(ViewIds.tvSelectedOptionValue).text =
                        getString(R.string.str_choose) + currentProduct.options!![currentProduct.options!!.size - 1]!!.name
                }
            }

            // In the one-group case optionAdapter is null here, so this list shows nothing.
            rootView!!.findViewById<RecyclerView>(ViewIds.rlOptions).layoutManager =
                LinearLayoutManager(requireContext())
            rootView!!.findViewById<RecyclerView>(ViewIds.rlOptions).adapter = optionAdapter

            rootView!!.findViewById<CustomTextView>(ViewIds.tvAddCartOrBuyNow).setOnClickListener {
                // The cart callback runs whether or not the add succeeded. The extra listener
                // fires only on success when isSingleVariant is set.
                viewModel.addProductToCart(requireContext(), selectedProduct, true,layoutInflater) { status ->
                    onProductAddedToCart("")
                    if(status && isSingleVariant){
                        showViewInCart()
                        onAddedToCartListener?.invoke()
                    }
                    else if(status){
                        showViewInCart()
                    }
                }
            }
            // Opens the cart sheet. Its callback reloads details, so the button state reflects any
            // cart change, and then notifies the owner.
            rootView!!.findViewById<CustomTextView>(ViewIds.tvViewCart).setOnClickListener {
                try {
                    val sheet = CartBottomSheetFragment(campaignId,true) {
                        loadProductDetails()
                        onProductAddedToCart("")
                    }
                    sheet.show(requireActivity().supportFragmentManager, sheet.tag)
                } catch (e: Exception) {
                    logger.logException(e, true)
                }
            }

            // Refresh the product list after a short delay
            CoroutineScope(Dispatchers.Main).launch {
                // Waits 500 ms and then observes product updates for the channel. Each update
                // replaces productsList, and details and variants are reloaded only if a variant
                // has been chosen.
                delay(500)
                viewModel.observeProducts(channelId, productsList) { updatedProducts ->
                    productsList = updatedProducts
                    if (selectedVariantTitle.isNotEmpty()) {
                        loadProductDetails()

                        // Uses the same mode split as setup: filtering by prefix for several
                        // option groups, by exact title for one.
                        if (currentProduct.options!!.size!=1) {
                            updateVariants(false)
                        }else{
                            updateVariants(true)
                        }
                    }
                }
            }

        } catch (e: Exception) {
            logger.logException(e, true)
        }

        // Registered after the try block, so it is set even if an earlier step threw. Opening the
        // option list hides the product panel, and the no-variants notice follows isOutOfStock
        // from the last updateVariants.
        rootView!!.findViewById<LinearLayoutCompat>(ViewIds.llListOfOptions).setOnClickListener {
            rootView!!.findViewById<RelativeLayout>(ViewIds.llOptionList).visibility = View.VISIBLE
            rootView!!.findViewById<ConstraintLayout>(ViewIds.clDownArrow).visibility = View.VISIBLE
            rootView!!.findViewById<AppCompatImageView>(ViewIds.imgBackArrow).visibility = View.VISIBLE
            rootView!!.findViewById<CustomTextView>(ViewIds.tvProductWentLive).visibility = View.GONE
            rootView!!.findViewById<AppCompatImageView>(ViewIds.imgDownArrow).visibility = View.GONE
            rootView!!.findViewById<ConstraintLayout>(ViewIds.clSingleProductUI).visibility = View.GONE
            if (isOutOfStock) {
                rootView!!.findViewById<CustomTextView>(ViewIds.tvOutOfStockVariants).visibility =
                    View.VISIBLE
            } else {
                rootView!!.findViewById<CustomTextView>(ViewIds.tvOutOfStockVariants).visibility =
                    View.GONE
            }
        }
        // setupWishlistStore must already be set by setupViews, because this reads it to set the
        // heart's starting state.
        setupWishlistButton(currentProduct)
    }

    /**
     * Each label takes the localized string for its key, with the resource string passed as the
     * fallback.
     */
    private fun applyLocalizedText() {
        try {
            requireView().findViewById<CustomTextView>(ViewIds.tvAddCartOrBuyNow)?.text =
                LocalizationUtils.getLocalizedString(
                    LiveVideoStrings.addToCartButton,
                    resources.getString(R.string.str_live_video_add_to_cart)
                )

            requireView().findViewById<CustomTextView>(ViewIds.tvSoldOut)?.text =
                LocalizationUtils.getLocalizedString(
                    LiveVideoStrings.outOfStockButton,
                    resources.getString(R.string.str_live_video_soldout)
                )

            requireView().findViewById<CustomTextView>(ViewIds.tvViewCart)?.text =
                LocalizationUtils.getLocalizedString(
                    LiveVideoStrings.viewCartButton,
                    resources.getString(R.string.str_live_video_view_cart)
                )

        } catch (e: Exception) {
            logger.logException(e, true)
        }
    }

    /**
     * The starting heart state comes from the local WishlistStore. Each click first runs
     * loadProductDetails, which runs at once on the main thread, so selectedProduct matches the
     * current selection. It then adds or removes through the server when the wishlist feature is
     * on and a user is signed in, and through the local store otherwise.
     */
    private fun setupWishlistButton(product: ProductsItem) {
        if (WishlistUtils.isProductInWishlist(product.id.toString(), wishlistStore)) {
            isInWishlist = true
            requireView().findViewById<LottieAnimationView>(ViewIds.lottieWishlist).playAnimation()
        }
        rootView!!.findViewById<LottieAnimationView>(ViewIds.lottieWishlist).setOnClickListener {
            try {
                loadProductDetails()
                if (!isInWishlist) {
                    // Add to wishlist
                    if (AppState.isWishlistEnabled && CurrentUserHolder.getCurrentUser() != null) {
                        // The server add is keyed by product.id, and only on success is
                        // selectedProduct written to the local store and the heart animated.
                        WishlistApi.addToWishlist(product.id.toString(), null,
                            object : WishlistApi.Callback {
                                override fun onSuccess() {
                                    WishlistUtils.addToWishlist(selectedProduct, wishlistStore)
                                    requireView().findViewById<LottieAnimationView>(ViewIds.lottieWishlist)
                                        .playAnimation()
                                    Toast.makeText(
                                        requireContext(),
                                        requireContext().resources.getString(R.string.item_added_wishlist),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }

                                override fun onFailure() {
                                    isInWishlist = false
                                }
                            })
                    } else if (!AppState.isWishlistEnabled || CurrentUserHolder.getCurrentUser() == null) {
                        WishlistUtils.addToWishlist(selectedProduct, wishlistStore)
                        // Update UI
                        requireView().findViewById<LottieAnimationView>(ViewIds.lottieWishlist).playAnimation()
                        Toast.makeText(
                            requireContext(),
                            requireContext().resources.getString(R.string.item_added_wishlist),
                            Toast.LENGTH_SHORT
                        ).show()

                    }

                    // Analytics and isInWishlist = true run right after the request is sent,
                    // without waiting for the server result; a failed server add turns it back.
                    WishlistAnalytics.trackAdded(selectedProduct, requireContext())
                    CartAnalytics.logWishlistAdd(selectedProduct)
                    isInWishlist = true

                    // Analytics event for add to wishlist
                    val jsonObject = JSONObject()
                    try {
                        jsonObject.put("Name", selectedProduct.name)
                        jsonObject.put("App Name", AppConfig.APP_NAME)
                        jsonObject.put("productId", selectedProduct.productID)
                        // If quantity is null, the !! throws inside this try. The exception is
                        // logged and the event is still sent with the fields already put.
                        jsonObject.put("quantity", selectedProduct.quantity!!.toInt())
                        jsonObject.put("price", selectedProduct.sellingPrice)
                    } catch (e: Exception) {
                        logger.logException(e, true)
                    }
                    AnalyticsUtils.logEvent(
                        "Added To Wishlist",
                        jsonObject, requireContext()
                    )
                } else {
                    // Remove from wishlist
                    if (AppState.isWishlistEnabled && CurrentUserHolder.getCurrentUser() != null) {
                        // Removal is keyed by selectedProduct.productID. isInWishlist turns false
                        // only in onSuccess, so a failed server removal leaves the heart marked as
                        // added.
                        WishlistApi.removeFromWishlist(selectedProduct.productID, null,
                            object : WishlistApi.Callback {
                                override fun onSuccess() {
                                    WishlistUtils.removeFromWishlist(selectedProduct.productID, wishlistStore)
                                    isInWishlist = false

                                    // Update UI
                                    requireView().findViewById<LottieAnimationView>(ViewIds.lottieWishlist).cancelAnimation()
                                    // Cancelling and reloading the animation resets the heart to
                                    // its unplayed frame, which marks the item as not in the
                                    // wishlist.
                                    requireView().findViewById<LottieAnimationView>(ViewIds.lottieWishlist)
                                        .setAnimation(
                                            R.raw.heart_favourite
                                        )

                                    Toast.makeText(
                                        requireContext(),
                                        requireContext().resources.getString(R.string.item_removed_wishlist),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }

                                override fun onFailure() {

                                }
                            })
                    } else if (!AppState.isWishlistEnabled || CurrentUserHolder.getCurrentUser() == null) {
                        // Local removal happens at once, with no server round trip.
                        WishlistUtils.removeFromWishlist(selectedProduct.productID, wishlistStore)
                        isInWishlist = false

                        // Update UI
                        requireView().findViewById<LottieAnimationView>(ViewIds.lottieWishlist).cancelAnimation()
                        requireView().findViewById<LottieAnimationView>(ViewIds.lottieWishlist)
                            .setAnimation(
                                R.raw.heart_favourite
                            )

                        Toast.makeText(
                            requireContext(),
                            requireContext().resources.getString(R.string.item_removed_wishlist),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    // Removal analytics are sent on every remove click, whatever the server
                    // result.
                    WishlistAnalytics.trackRemoved(selectedProduct, requireContext())

                    // Analytics event for remove from wishlist
                    val jsonObject = JSONObject()
                    try {
                        jsonObject.put("Name", selectedProduct.name)
                        jsonObject.put("App Name", AppConfig.APP_NAME)
                    } catch (e: Exception) {
                        logger.logException(e, true)
                    }
                    AnalyticsUtils.logEvent(
                        "Removed From Wishlist",
                        jsonObject, requireContext()
                    )
                }
            } catch (e: Exception) {
                logger.logException(e, true)
            }
        }
    }

    // Formats the price range of the product's variants
    private fun formatPriceRange(product: ProductsItem): String {
        try {
            variantPrices.clear()
            product.variants?.forEach { variant ->
                variantPrices.add(variant!!.price!!.toFloat())
                // Recomputed after each added price, and only the values after the last variant
                // are used.
                maxPrice = variantPrices.maxOrNull()
                minPrice = variantPrices.minOrNull()

            }

            maxPriceText = PriceFormatter.format(maxPrice)
            minPriceText = PriceFormatter.format(minPrice)

            priceRangeText = "$minPriceText - $maxPriceText"

        } catch (e: Exception) {
            // A null or non-numeric price throws before the text fields are set. On the first call
            // the result is then an empty string.
            logger.logException(e, true)
        }
        return when {
            maxPrice != null && minPrice != null && maxPrice == minPrice -> maxPriceText
            else -> priceRangeText
        }
    }

    /**
     * Joins the map's values with " / " in HashMap iteration order and refills
     * selectedOptionValues as it goes. For example, Red and M give "Red / M / ". Dropping the last
     * two characters gives "Red / M ", and trim gives "Red / M".
     */
    private fun buildOptionsString(options: HashMap<String, String>): String {
        try {

            selectedOptionValues.clear()
            var optionString = ""
            for ((_, value) in options) {
                optionString = "$optionString$value / "
                selectedOptionValues.add(value)
            }
            // An empty map makes substring(0, -2) throw here. The exception is logged and the
            // method returns an empty string.
            AppLogger.log("Print Final Option.. ", optionString.substring(0, optionString.length - 2).trim())
            return optionString.substring(0, optionString.length - 2).trim()
        } catch (e: Exception) {
            logger.logException(e, true)
        }
        return ""
    }

    /**
     * Builds the list of values of the last option group that match a variant's full title. Each
     * match carries the variant's price, compare-at price and stock. Out-of-stock matches are
     * dropped when hide_outofstock_variants is set. An empty result marks isOutOfStock and shows
     * the no-variants notice.
     */
    private fun updateVariants(isSingleOptionAvailable: Boolean) {
        try {

            val productVariantList: ArrayList<OptionValueWithQtyPrice> = arrayListOf()

            selectedOptionIndex = currentProduct.options!!.size - 1
            if (isSingleOptionAvailable) {
                val titlePrefix = ""
                for (optionValue in currentProduct.options!![currentProduct.options!!.size - 1]!!.values!!) {
                    for (variant in currentProduct.variants!!) {

                        // With one option group a variant's title must equal the value exactly.
                        // For example, value "M" matches only the variant titled "M".
                        if (titlePrefix + optionValue == variant!!.title!!) {
                            val optionValueWithQty = OptionValueWithQtyPrice(optionValue, variant.price!!, variant.compareAtPrice,variant.inventoryQuantity)
                            if (AppState.hide_outofstock_variants) {
                                if (variant.inventoryQuantity!! > 0) {
                                    productVariantList.add(optionValueWithQty)
                                }
                            } else {
                                productVariantList.add(optionValueWithQty)
                            }
                        }
                    }
                }
            } else {
                // When every group has a value, the entry at the last group's index is removed so
                // the prefix holds only the other groups. For example, [Red, M] with two groups
                // becomes [Red], giving the prefix "Red / ". That prefix matches the titles "Red /
                // S", "Red / M" and "Red / L".
                if (selectedOptionValues.size == currentProduct.options!!.size) {
                    selectedOptionValues.removeAt(selectedOptionIndex!!)
                }
                var titlePrefix = ""

                for (selectedValue in selectedOptionValues)
                    titlePrefix = "$titlePrefix$selectedValue / "

                for (optionValue in currentProduct.options!![currentProduct.options!!.size - 1]!!.values!!) {
                    for (variant in currentProduct.variants!!) {

                        if (titlePrefix + optionValue == variant!!.title!!) {
                            val optionValueWithQty = OptionValueWithQtyPrice(optionValue, variant.price!!,variant.compareAtPrice,variant.inventoryQuantity)
                            if (AppState.hide_outofstock_variants) {
                                if (variant.inventoryQuantity!! > 0) {
                                    productVariantList.add(optionValueWithQty)
                                }
                            } else {
                                productVariantList.add(optionValueWithQty)
                            }
                        }
                    }
                }
            }
            // The same adapter instance is set again with the new options each time this runs.
            rootView!!.findViewById<RecyclerView>(ViewIds.rvVariantList).adapter =
                variantAdapter!!.apply { setOptions(productVariantList) }
            rootView!!.findViewById<CustomTextView>(ViewIds.tvOutOfStockVariants).text =
                LocalizationUtils.getLocalizedString(
                    LanguageSettings.noVariantsAvailable,
                    getString(R.string.replay_no_variants_available)
                )

            if (productVariantList.isEmpty()) {
                isOutOfStock = true
                rootView!!.findViewById<CustomTextView>(ViewIds.tvOutOfStockVariants).visibility =
                    View.VISIBLE
            } else {
                isOutOfStock = false
                rootView!!.findViewById<CustomTextView>(ViewIds.tvOutOfStockVariants).visibility =
                    View.GONE
            }
        } catch (e: Exception) {
            logger.logException(e, true)
        }
    }


    /**
     * The inverse of disableAddToCartButton: full opacity and clickable, with the view-in-cart and
     * sold-out rows hidden.
     */
    private fun enableAddToCartButton() {
        rootView!!.findViewById<CustomTextView>(ViewIds.tvAddCartOrBuyNow).isEnabled = true
        rootView!!.findViewById<CustomTextView>(ViewIds.tvAddCartOrBuyNow).isClickable = true
        rootView!!.findViewById<LinearLayoutCompat>(ViewIds.llAddCartOrBuyNow).alpha = 1f
        rootView!!.findViewById<LinearLayoutCompat>(ViewIds.llViewInCart).visibility = View.GONE
        rootView!!.findViewById<LinearLayoutCompat>(ViewIds.llAddCartOrBuyNow).visibility = View.VISIBLE
        rootView!!.findViewById<LinearLayoutCompat>(ViewIds.llSoldOut).visibility = View.GONE
    }
    /**
     * Hides both cart buttons so only the sold-out row shows.
     */
    private fun showSoldOut() {
        rootView!!.findViewById<LinearLayoutCompat>(ViewIds.llViewInCart).visibility = View.GONE
        rootView!!.findViewById<LinearLayoutCompat>(ViewIds.llAddCartOrBuyNow).visibility = View.GONE
        rootView!!.findViewById<LinearLayoutCompat>(ViewIds.llSoldOut).visibility = View.VISIBLE
    }
    /**
     * Swaps the add button for the view-in-cart row. It is used after a successful add and when
     * bindProductItem reports the item is already added.
     */
    private fun showViewInCart() {
        rootView!!.findViewById<LinearLayoutCompat>(ViewIds.llViewInCart).visibility = View.VISIBLE
        rootView!!.findViewById<LinearLayoutCompat>(ViewIds.llAddCartOrBuyNow).visibility = View.GONE
        rootView!!.findViewById<LinearLayoutCompat>(ViewIds.llSoldOut).visibility = View.GONE
    }

    /**
     * Called only after a successful add when isSingleVariant is true.
     */
    fun setOnAddedListener(listener: () -> Unit) {
        onAddedToCartListener = listener
    }

    /**
     * A restored instance has lost its constructor data, so it is dismissed here before any view
     * setup can use that data.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
        lifecycle.addObserver(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Stored in rootView because every helper reads views through it rather than through
        // requireView.
        rootView = inflater.inflate(R.layout.fragment_product_bottom_sheet, container, false)
        return rootView!!
    }

    override fun onResume() {
        super.onResume()
        // Reloads details when the sheet comes back to the foreground, but only once a variant is
        // chosen. Before that there is no title to look up.
        if(selectedVariantTitle.isNotEmpty()) {
            loadProductDetails()
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the dialog window's enter and exit animation style before the views are built.
        dialog?.window?.attributes!!.windowAnimations = R.style.DialogAnimation
        setupViews()
    }

    /**
     * Runs in a fixed order. Backgrounds and labels come first. wishlistStore is created before
     * initSingleProductUI because setupWishlistButton reads it. Then comes the mode-specific
     * setup, and last the down-arrow and back-key handlers, which act on views the mode setup
     * configured.
     */
    fun setupViews() {
        applyRoundedBackgrounds()
        applyLocalizedText()
        wishlistStore = WishlistStore(requireContext())
        if (isSingleProduct) {
            initSingleProductUI()
        } else {
            setupProductList()
        }

        // Mirrors the back key: it closes the option list if it is open, and dismisses the sheet
        // otherwise.
        requireView().findViewById<ConstraintLayout>(ViewIds.clDownArrow).setOnClickListener {
            if (rootView!!.findViewById<RelativeLayout>(ViewIds.llOptionList).isShown
            ) {
                rootView!!.findViewById<RelativeLayout>(ViewIds.llOptionList).visibility =
                    View.GONE
                rootView!!.findViewById<AppCompatImageView>(ViewIds.imgBackArrow).visibility =
                    View.GONE
                rootView!!.findViewById<CustomTextView>(ViewIds.tvProductWentLive).visibility =
                    View.VISIBLE
                rootView!!.findViewById<ConstraintLayout>(ViewIds.clDownArrow).visibility =
                    View.VISIBLE
                rootView!!.findViewById<AppCompatImageView>(ViewIds.imgDownArrow).visibility =
                    View.VISIBLE
                rootView!!.findViewById<ConstraintLayout>(ViewIds.clSingleProductUI).visibility =
                    View.VISIBLE
            } else {
                dismiss()
            }
        }

        setupKeyListener()
    }
}
