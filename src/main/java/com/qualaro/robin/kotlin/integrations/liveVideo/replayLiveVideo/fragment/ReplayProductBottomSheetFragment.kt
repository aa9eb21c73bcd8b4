/*
 * Shows a bottom sheet for the products of a replayed video in one of two modes, chosen by
 * isSingleProduct: a scrolling product list, or one product's detail with variant choice, add to
 * cart, view cart and a wishlist toggle. onViewCreated runs setupViews, which styles the dialog,
 * sets labels and then picks the mode. Tapping a product in list mode closes this sheet and opens
 * a new one in single mode for that index. In single mode each option pick goes through
 * buildOptionTitle into selectedTitle, and bindProductViews turns that title into cartItem and
 * redraws the views. The cart and wishlist actions read cartItem, and every helper catches its own
 * exceptions and reports them through manageCrash.
 */
package com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.fragment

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
import com.qualaro.robin.kotlin.manageCrash
import com.qualaro.robin.kotlin.livevideo.OptionValueWithQtyPrice
import com.qualaro.robin.kotlin.livevideo.ProductsItem
import com.qualaro.robin.kotlin.liveVideo.viewModel.ReplayCollectionViewModel
import com.qualaro.robin.kotlin.repository.ProductRepository
import com.qualaro.robin.kotlin.livevideo.cart.OptionAdapter
import com.qualaro.robin.kotlin.livevideo.cart.VariantOptionAdapter
import com.qualaro.robin.kotlin.customWidget.CustomTextView
import com.qualaro.robin.kotlin.replayLiveVideo.adapter.ReplayProductAdapter
import com.qualaro.robin.kotlin.strings.LanguageSettings
import com.qualaro.robin.kotlin.helper.ProductButtonHelper
import com.qualaro.robin.kotlin.utils.ImageLoader
import com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment.CartBottomSheetFragment
import com.qualaro.utils.LocalizationUtils
import com.qualaro.utils.CartAnalytics
import com.qualaro.utils.AnalyticsUtils
import com.qualaro.utils.WishlistAnalytics

import org.json.JSONObject

/**
 * Receives its data through the constructor rather than arguments. currentProductIndex picks the
 * product in single mode, and in list mode the value -1 hides the product list. Every call to
 * onProductAddedToCart in this class passes an empty string, so listeners only learn that
 * something changed.
 */
class ReplayProductBottomSheetFragment(
    private val productsList: List<ProductsItem?>,
    private val currentProductIndex: Int,
    private val isSingleProduct: Boolean,
    val campaignId: String,
    private val isSingleVarient: Boolean,
    private val replayLiveVideoViewModel: ReplayCollectionViewModel,
    private val onProductAddedToCart: (String) -> Unit
) : BottomSheetDialogFragment(), LifecycleObserver {

    /** The system's restore after a rotation: its products and callbacks are gone, so onCreate closes it. */
    constructor() : this(emptyList(), -1, false, "", false, ReplayCollectionViewModel(ProductRepository()), {})

    /**
     * Read on first use, in single-product mode; list mode (where the index may be -1) never
     * reads it. The entry at currentProductIndex must be non-null.
     */
    private val selectedProduct by lazy { productsList[currentProductIndex]!! }
    /**
     * Chosen option values. The variant-list click writes under the key
     * selectedOptionIndex.toString(), for example "1" for a product with two options. The
     * OptionAdapter callback replaces the whole map.
     */
    private var selectedOptions = hashMapOf<String, String>()
    /**
     * Variant title built from selectedOptions, for example "Red / M". An empty value means no
     * variant has been resolved yet, and onResume then skips rebinding.
     */
    private var selectedTitle = ""
    /**
     * Values from the last buildOptionTitle call, in the map's iteration order. updateVariantList
     * joins them into the title prefix that it matches against variant titles.
     */
    private var selectedOptionValues = arrayListOf<String>()
    /**
     * Index of the product's last option, set by updateVariantList. It is null until
     * updateVariantList first runs.
     */
    private var selectedOptionIndex: Int? = null
    /**
     * Result of the latest bindProductViews call. Add to cart, the wishlist calls and the
     * analytics events all read it, so it holds a blank CartItem until the first bind.
     */
    private var cartItem = CartItem()
    /**
     * Local mirror of whether the product is wishlisted. It decides whether a heart tap adds or
     * removes the product.
     */
    private var inWishlist = false
    /**
     * Created in setupDialogWindow after the window animation is set. If that line throws, the
     * store stays null when setupWishlistButton reads it.
     */
    private var wishlistStore: WishlistStore? = null
    /**
     * Created in showSingleProduct before any path that calls updateVariantList. List mode never
     * creates it.
     */
    private lateinit var variantAdapter: VariantOptionAdapter
    /**
     * Set only when the product does not have exactly one option. Otherwise it stays null, and
     * rlReplayOptions is given no adapter.
     */
    private var adapter: OptionAdapter? = null
    /**
     * The inflated layout, kept so that rootView!! and view!! reach the same views.
     */
    private var rootView: View? = null
    /**
     * True when the last updateVariantList produced an empty list, either because no variant
     * matched or because all matches were filtered out as out of stock.
     */
    private var outOfStock = false

    /**
     * Reports the value from the most recent updateVariantList call, and false if it has never
     * run. The options-row click uses it to show the no-variants label.
     */
    fun isOutOfStock(): Boolean {
        return outOfStock
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null bundle means the system recreated this fragment. The state from the
        // no-argument constructor is unusable, so the sheet closes straight away.
        if (savedInstanceState != null) dismiss()
        lifecycle.addObserver(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is kept in rootView as well as being returned, so later helpers can use
        // either reference.
        rootView = inflater.inflate(
            R.layout.fragment_replay_product_bottom_sheet,
            container, false
        )
        return rootView
    }


    /**
     * Each time the fragment resumes with a variant already resolved, it rebinds so that cart
     * changes made elsewhere show on the buttons. With selectedTitle empty, the first bind is left
     * to the option paths in showSingleProduct.
     */
    override fun onResume() {
        super.onResume()
        if (selectedTitle.isNotEmpty()) {
            bindProductViews()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The setup helpers dereference view!!, so setup has to wait until the view exists.
        setupViews()
    }

    /**
     * Order matters. setupDialogWindow creates wishlistStore before setupOptionsVisibility reaches
     * setupWishlistButton through showSingleProduct. Each helper catches its own exceptions, so a
     * failure in one does not stop the later ones.
     */
    private fun setupViews() {
        try {
            setupDialogWindow()
            applyCornerRadius()
            applyButtonLabels()
            setupOptionsVisibility()
            setupOptionToggleClick()
            setupBackKeyListener()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            manageCrash.saveAndroidCrash(e, true)
        }
    }

    private fun setupDialogWindow() {
        try {
            // Both the dialog and its window are forced non-null. A failure here is caught, but it
            // also skips the wishlistStore creation on the next line.
            dialog!!.window!!.attributes.windowAnimations = R.style.DialogAnimation
            wishlistStore = WishlistStore(requireContext())
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            manageCrash.saveAndroidCrash(e, true)
        }
    }

    private fun applyCornerRadius() {
        try {
            // Rounds the add-to-cart and view-in-cart button backgrounds to a radius of 10.
            ImageLoader.setCornerRadius(view!!.findViewById<LinearLayoutCompat>(ViewIds.llReplayBuyNow), 10f)
            ImageLoader.setCornerRadius(view!!.findViewById<LinearLayoutCompat>(ViewIds.llReplayViewInCart), 10f)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            manageCrash.saveAndroidCrash(e, true)
        }
    }

    private fun applyButtonLabels() {
        try {
            // getLocalizedString takes a translation key and falls back to the bundled resource
            // string. The same pattern is used for every label in this class.
            view!!.findViewById<CustomTextView>(ViewIds.tvReplayBuyNow)?.text = LocalizationUtils.getLocalizedString(
                "livevideo_page_button_add_to_cart",
                resources.getString(R.string.str_live_video_add_to_cart)
            )
            view!!.findViewById<CustomTextView>(ViewIds.tvReplaySoldOut)?.text = LocalizationUtils.getLocalizedString(
                "livevideo_page_button_out_of_stock",
                resources.getString(R.string.str_live_video_soldout)
            )
            view!!.findViewById<CustomTextView>(ViewIds.tvReplayBottomSheetViewInCart).text = LocalizationUtils.getLocalizedString(
                "livevideo_page_button_view_cart",
                resources.getString(R.string.str_live_video_view_cart)
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            manageCrash.saveAndroidCrash(e, true)
        }
    }

    private fun setupOptionsVisibility() {
        try {
            // Picks which half of the layout is populated. Only single mode wires the cart, option
            // and wishlist controls.
            if (isSingleProduct) {
                showSingleProduct()
            } else if (!isSingleProduct) {
                showProductList()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            manageCrash.saveAndroidCrash(e, true)
        }
    }

    private fun setupOptionToggleClick() {
        try {
            // Pressing the down arrow while the option list is open returns to the product detail
            // view, reversing what the options-row click at the bottom of showSingleProduct hides.
            // Pressing it on the detail or list view closes the sheet.
            view!!.findViewById<ConstraintLayout>(ViewIds.clReplayDownArrow).setOnClickListener {
                if (view!!.findViewById<RelativeLayout>(ViewIds.llReplayOptionList).isShown) {
                    view!!.findViewById<RelativeLayout>(ViewIds.llReplayOptionList).visibility = View.GONE
                    view!!.findViewById<AppCompatImageView>(ViewIds.imgReplayBackArrow).visibility = View.GONE
                    view!!.findViewById<CustomTextView>(ViewIds.tvReplayProductWentLive).visibility = View.VISIBLE
                    view!!.findViewById<ConstraintLayout>(ViewIds.clReplayDownArrow).visibility = View.VISIBLE
                    view!!.findViewById<AppCompatImageView>(ViewIds.imgReplayDownArrow).visibility = View.VISIBLE
                    view!!.findViewById<ConstraintLayout>(ViewIds.clReplaySingleProductUI).visibility = View.VISIBLE

                } else {
                    dismiss()
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            manageCrash.saveAndroidCrash(e, true)
        }
    }

    private fun setupBackKeyListener() {
        try {
            // Gives the back key the same two-step behaviour as the down arrow: first close the
            // option list, then close the sheet.
            dialog!!.setOnKeyListener { _: DialogInterface?, keyCode: Int, event: KeyEvent? ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Only the key-up event is acted on and consumed. The key-down for back falls
                    // through to return false, so one press runs the logic once.
                    if (event!!.action == KeyEvent.ACTION_UP) {
                        if (requireView().findViewById<RelativeLayout>(ViewIds.llReplayOptionList).isShown) {
                            requireView().findViewById<RelativeLayout>(ViewIds.llReplayOptionList).visibility =
                                View.GONE
                            requireView().findViewById<AppCompatImageView>(ViewIds.imgReplayBackArrow).visibility =
                                View.GONE
                            requireView().findViewById<CustomTextView>(ViewIds.tvReplayProductWentLive).visibility =
                                View.VISIBLE
                            requireView().findViewById<AppCompatImageView>(ViewIds.imgReplayDownArrow).visibility =
                                View.VISIBLE
                            requireView().findViewById<ConstraintLayout>(ViewIds.clReplaySingleProductUI).visibility =
                                View.VISIBLE
                        } else if (!requireView().findViewById<RelativeLayout>(ViewIds.llReplayOptionList).isShown) {
                            dismiss()
                        }
                        // Consuming the key-up stops the dialog's own back handling from also
                        // running on the same press.
                        return@setOnKeyListener true
                    }
                }
                // Any other key, and the back key-down, is left to the dialog's default handling.
                false
            }
        } catch (e1: Exception) {
            e1.printStackTrace()
            manageCrash.saveAndroidCrash(e1, true)
        }
    }

    /**
     * Recomputes cartItem for selectedTitle and redraws image, prices and the cart button
     * state. It is skipped while the fragment is detached from an activity.
     */
    private fun bindProductViews() {
        try {
            // Skips the work when the fragment is not attached, because requireActivity,
            // requireView and requireContext would throw.
            if (activity != null) {

                // Activity.runOnUiThread runs the block immediately when already on the main
                // thread. Callers such as the wishlist click therefore see the updated
                // cartItem on their very next line.
                requireActivity().runOnUiThread {
                    // ProductButtonHelper resolves selectedTitle against selectedProduct and
                    // returns the cart item. It reports back through three callbacks that write
                    // the image, the prices and the button state.
                    cartItem = ProductButtonHelper.bindProductDetails(
                        variantTitle = selectedTitle,
                        product = selectedProduct,
                        campaignId = campaignId,
                        onLoadImage = { url ->
                            if (context != null && url.isNotEmpty()) {
                                // Loads the variant image only when the helper gives a non-empty
                                // URL and the fragment still has a context. Otherwise the image
                                // shown before stays.
                                Glide.with(requireContext())
                                    .load(url)
                                    .into(requireView().findViewById<AppCompatImageView>(ViewIds.imgReplayBottomProduct))
                            }
                        },
                        onDisplayData = { sellingPrice, retailPrice, discount ->
                            requireView().findViewById<CustomTextView>(ViewIds.tvReplaySellingPrice)
                                .setText(sellingPrice)
                            requireView().findViewById<CustomTextView>(ViewIds.tvReplaySellingPrice).visibility =
                                View.VISIBLE

                            if (retailPrice.isNotEmpty() && discount.isNotEmpty()) {
                                requireView().findViewById<CustomTextView>(ViewIds.tvReplayRetailPrice)
                                    .setText(retailPrice)
                                requireView().findViewById<CustomTextView>(ViewIds.tvReplayDiscount)
                                    .setText(discount)
                                requireView().findViewById<CustomTextView>(ViewIds.tvReplayRetailPrice).visibility =
                                    View.VISIBLE
                                requireView().findViewById<CustomTextView>(ViewIds.tvReplayDiscount).visibility =
                                    View.VISIBLE
                            } else {
                                requireView().findViewById<CustomTextView>(ViewIds.tvReplayRetailPrice).visibility =
                                    View.GONE
                                requireView().findViewById<CustomTextView>(ViewIds.tvReplayDiscount).visibility =
                                    View.GONE
                            }
                        },
                        onChooseButtonState = { isAddToCart, isSoldOut, isInCart, isChooseOption ->
                            when {
                                // The flags are checked in order: add to cart, sold out, in cart,
                                // then choose option. The first true one wins, and if none is true
                                // the buttons stay as they were.
                                isAddToCart -> {
                                    ProductButtonHelper.showAddToCartState(
                                        requireView().findViewById<LinearLayoutCompat>(ViewIds.llReplayBuyNow),
                                        requireView().findViewById<CustomTextView>(ViewIds.tvReplayBuyNow),
                                        requireView().findViewById<LinearLayoutCompat>(ViewIds.llReplayViewInCart),
                                        requireView().findViewById<LinearLayoutCompat>(ViewIds.llReplaySoldOut)
                                    )
                                }

                                isSoldOut -> {
                                    ProductButtonHelper.showSoldOutState(
                                        requireView().findViewById<LinearLayoutCompat>(ViewIds.llReplayBuyNow),
                                        requireView().findViewById<LinearLayoutCompat>(ViewIds.llReplayViewInCart),
                                        requireView().findViewById<LinearLayoutCompat>(ViewIds.llReplaySoldOut)
                                    )
                                }

                                isInCart -> {
                                    ProductButtonHelper.showViewInCartState(
                                        requireView().findViewById<LinearLayoutCompat>(ViewIds.llReplayBuyNow),
                                        requireView().findViewById<LinearLayoutCompat>(ViewIds.llReplayViewInCart),
                                        requireView().findViewById<LinearLayoutCompat>(ViewIds.llReplaySoldOut)
                                    )
                                }

                                isChooseOption -> {
                                    ProductButtonHelper.showChooseOptionState(
                                        requireView().findViewById<LinearLayoutCompat>(ViewIds.llReplayBuyNow),
                                        requireView().findViewById<CustomTextView>(ViewIds.tvReplayBuyNow),
                                        requireView().findViewById<LinearLayoutCompat>(ViewIds.llReplayViewInCart),
                                        requireView().findViewById<LinearLayoutCompat>(ViewIds.llReplaySoldOut)
                                    )
                                }
                            }
                        }
                    )
                }
            }
        } catch (e1: Exception) {
            e1.printStackTrace()
            manageCrash.saveAndroidCrash(e1, true)
        }
    }



    private fun showProductList() {
        try {
            // Makes the list visible first. The currentProductIndex check at the end of this
            // method then decides its final visibility.
            view!!.findViewById<RelativeLayout>(ViewIds.rlReplayLiveVideoProductList).visibility = View.VISIBLE
            view!!.findViewById<CustomTextView>(ViewIds.tvReplayProductWentLive).visibility = View.VISIBLE
            view!!.findViewById<CustomTextView>(ViewIds.tvReplayProductWentLive).text = LocalizationUtils.getLocalizedString(
                LanguageSettings.replayWentLiveLabelKey(),
                getString(R.string.label_replay_product_went_live)
            )
            view!!.findViewById<ConstraintLayout>(ViewIds.clReplayDownArrow).visibility = View.VISIBLE
            view!!.findViewById<ConstraintLayout>(ViewIds.clReplaySingleProductUI).visibility = View.GONE
            view!!.findViewById<RecyclerView>(ViewIds.rvReplayLiveVideoProductList).layoutManager =
                LinearLayoutManager(requireContext())
            // The adapter's click gives the tapped product's index. This sheet is replaced by a
            // new single-product sheet for that index, which reuses the same list, campaign,
            // variant flag and view model and forwards its cart notifications to this sheet's
            // callback.
            view!!.findViewById<RecyclerView>(ViewIds.rvReplayLiveVideoProductList).adapter = ReplayProductAdapter(
                productsList,
                replayLiveVideoViewModel,
                requireContext()) {
                    // The sheet is dismissed before the new one is shown. requireActivity is still
                    // reachable inside this click because the fragment has not been detached yet.
                    dismiss()
                    val productBottomSheet = ReplayProductBottomSheetFragment(
                        productsList, it, true, campaignId, isSingleVarient, replayLiveVideoViewModel,
                        onProductAddedToCart = {
                            onProductAddedToCart.invoke("")
                        }
                    )
                    productBottomSheet.show(requireActivity().supportFragmentManager, productBottomSheet.tag)
                }
            // With the no-argument constructor, or any index of -1, the list is hidden, even
            // though it was made visible at the top of this method.
            if (currentProductIndex != -1) {
                view!!.findViewById<RelativeLayout>(ViewIds.rlReplayLiveVideoProductList).visibility = View.VISIBLE
            } else {
                view!!.findViewById<RelativeLayout>(ViewIds.rlReplayLiveVideoProductList).visibility = View.GONE
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            manageCrash.saveAndroidCrash(e, true)
        }
    }

    private fun showSingleProduct() {
        try {
            view!!.findViewById<RelativeLayout>(ViewIds.rlReplayLiveVideoProductList).visibility = View.GONE
            view!!.findViewById<CustomTextView>(ViewIds.tvReplayProductWentLive).visibility = View.VISIBLE
            view!!.findViewById<CustomTextView>(ViewIds.tvReplayProductWentLive)
                .setText(
                    LocalizationUtils.getLocalizedString(
                        "livevideo_page_label_currently_showing",
                        getString(R.string.label_live_video_currenlty_showing)
                    )
                )
            view!!.findViewById<ConstraintLayout>(ViewIds.clReplaySingleProductUI).visibility = View.VISIBLE
            // Name and base selling price come straight from the product. bindProductViews later
            // replaces the price with the chosen variant's price.
            view!!.findViewById<CustomTextView>(ViewIds.tvReplayProductName).text = selectedProduct.title
            view!!.findViewById<CustomTextView>(ViewIds.tvReplaySellingPrice).text =
                ProductButtonHelper.formatSellingPrice(selectedProduct)
            // The image is loaded only when both the image object and its src are present.
            // Otherwise the image view keeps its layout default.
            val image = selectedProduct.image
            if (image != null) {
                val src = image.src
                if (src != null) {
                    ImageLoader.loadImage(
                        requireView().findViewById<AppCompatImageView>(ViewIds.imgReplayBottomProduct), src, requireContext()
                    )
                }
            }
            // Adds strike-through to the retail price while keeping any paint flags it already
            // has.
            requireView().findViewById<CustomTextView>(ViewIds.tvReplayRetailPrice).paintFlags =
                rootView!!.findViewById<CustomTextView>(ViewIds.tvReplayRetailPrice).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            view!!.findViewById<RecyclerView>(ViewIds.rvReplayVariantList).layoutManager =
                LinearLayoutManager(requireContext())
            // A tap on one value of the last option closes the option list and records the value
            // under selectedOptionIndex. It then rebuilds selectedTitle from all choices and
            // rebinds, so cartItem follows the new variant.
            variantAdapter = VariantOptionAdapter(requireContext()) { variantName: String ->
                requireView().findViewById<RelativeLayout>(ViewIds.llReplayOptionList).visibility = View.GONE
                requireView().findViewById<AppCompatImageView>(ViewIds.imgReplayBackArrow).visibility =
                    View.GONE
                requireView().findViewById<CustomTextView>(ViewIds.tvReplayProductWentLive).visibility =
                    View.VISIBLE
                requireView().findViewById<AppCompatImageView>(ViewIds.imgReplayDownArrow).visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(ViewIds.clReplaySingleProductUI).visibility =
                    View.VISIBLE
                requireView().findViewById<CustomTextView>(ViewIds.tvReplaySelectedOptionValue).text = variantName
                selectedOptions[selectedOptionIndex.toString()] = variantName
                selectedTitle = buildOptionTitle(selectedOptions)
                bindProductViews()
            }
            // With more than one option, OptionAdapter handles every option group. Its callback
            // passes the whole selection map, which rebuilds the title, rebinds and refreshes the
            // last option's value list using the earlier choices as a prefix.
            if(selectedProduct.options!!.size != 1) {
                adapter = OptionAdapter(requireContext(), selectedProduct.variants) { map ->
                    selectedOptions = map
                    selectedTitle = buildOptionTitle(map)
                    bindProductViews()
                    updateVariantList(isSingleVariant = false)
                }
                // The options row reads as the localized choose string followed by the last
                // option's name.
                requireView().findViewById<CustomTextView>(ViewIds.tvReplaySelectedOptionValue).text =
                    getString(R.string.str_choose) + selectedProduct.options!![selectedProduct.options!!.size - 1]!!.name
                adapter!!.setOptionGroups(selectedProduct.options!!)
            }else{
                // With exactly one option whose first variant is titled "Default Title" (case
                // ignored), there is nothing to choose. That variant is bound at once and the
                // options row is hidden.
                if(selectedProduct.variants!!.isNotEmpty() && selectedProduct.variants!![0]!!.title.equals("Default Title",true)){
                    selectedTitle = selectedProduct.variants!![0]!!.title!!
                    bindProductViews()
                    requireView().findViewById<LinearLayoutCompat>(ViewIds.llReplayListOfOptions).visibility = View.GONE
                }else{
                    // Otherwise the buttons start in the choose-option state, and the last
                    // option's values are listed with their own prices and stock.
                    ProductButtonHelper.showChooseOptionState(
                        requireView().findViewById<LinearLayoutCompat>(ViewIds.llReplayBuyNow),
                        requireView().findViewById<CustomTextView>(ViewIds.tvReplayBuyNow),
                        requireView().findViewById<LinearLayoutCompat>(ViewIds.llReplayViewInCart),
                        requireView().findViewById<LinearLayoutCompat>(ViewIds.llReplaySoldOut)
                    )
                    updateVariantList(isSingleVariant = true)
                    requireView().findViewById<CustomTextView>(ViewIds.tvReplaySelectedOptionValue).text =
                        getString(R.string.str_choose) + selectedProduct.options!![selectedProduct.options!!.size - 1]!!.name
                }
            }
            view!!.findViewById<RecyclerView>(ViewIds.rlReplayOptions).layoutManager =
                LinearLayoutManager(requireContext())
            // In the one-option case this sets a null adapter, so the option-group list stays
            // empty.
            view!!.findViewById<RecyclerView>(ViewIds.rlReplayOptions).adapter = adapter

            // Adds whatever cartItem currently describes. It therefore relies on a prior
            // bindProductViews for the chosen variant. Success switches the buttons to the
            // view-in-cart state.
            requireView().findViewById<CustomTextView>(ViewIds.tvReplayBuyNow).setOnClickListener {
                // Any report of isAdded being true moves the buttons to the view-in-cart state,
                // whatever isSingleVarient says. The sheet's own callback is notified even when
                // nothing was added.
                ProductButtonHelper.addToCart(
                    requireContext(),
                    cartItem,
                    true,
                    layoutInflater,
                    onProductAddedToCart = { isAdded ->
                        onProductAddedToCart.invoke("")
                        if (isAdded && isSingleVarient) {
                            ProductButtonHelper.showViewInCartState(
                                requireView().findViewById<LinearLayoutCompat>(ViewIds.llReplayBuyNow),
                                requireView().findViewById<LinearLayoutCompat>(ViewIds.llReplayViewInCart),
                                requireView().findViewById<LinearLayoutCompat>(ViewIds.llReplaySoldOut)
                            )
                        } else if (isAdded) {
                            ProductButtonHelper.showViewInCartState(
                                requireView().findViewById<LinearLayoutCompat>(ViewIds.llReplayBuyNow),
                                requireView().findViewById<LinearLayoutCompat>(ViewIds.llReplayViewInCart),
                                requireView().findViewById<LinearLayoutCompat>(ViewIds.llReplaySoldOut)
                            )
                        }
                    })
            }
            // Opens the cart sheet for this campaign with isLiveVideo set to false. Its callback
            // rebinds so the buttons reflect any cart edits, then notifies this sheet's listener.
            requireView().findViewById<CustomTextView>(ViewIds.tvReplayBottomSheetViewInCart).setOnClickListener {
                try {
                    val cartBottomSheetFragment =
                        CartBottomSheetFragment(campaignId, isLiveVideo = false) {
                            bindProductViews()
                            onProductAddedToCart.invoke("")
                        }
                    cartBottomSheetFragment.show(
                        requireActivity().supportFragmentManager,
                        cartBottomSheetFragment.tag
                    )
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    manageCrash.saveAndroidCrash(e, true)
                }
            }

            // Opens the option list and hides the product detail. The no-variants label reflects
            // the outcome of the most recent updateVariantList.
            requireView().findViewById<LinearLayoutCompat>(ViewIds.llReplayListOfOptions).setOnClickListener {
                requireView().findViewById<RelativeLayout>(ViewIds.llReplayOptionList).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(ViewIds.clReplayDownArrow).visibility = View.VISIBLE
                requireView().findViewById<AppCompatImageView>(ViewIds.imgReplayBackArrow).visibility = View.VISIBLE
                requireView().findViewById<CustomTextView>(ViewIds.tvReplayProductWentLive).visibility = View.GONE
                requireView().findViewById<AppCompatImageView>(ViewIds.imgReplayDownArrow).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(ViewIds.clReplaySingleProductUI).visibility = View.GONE
                if (isOutOfStock()) {
                    rootView!!.findViewById<CustomTextView>(ViewIds.tvReplayOutOfStockVariants).visibility = View.VISIBLE
                } else {
                    rootView!!.findViewById<CustomTextView>(ViewIds.tvReplayOutOfStockVariants).visibility = View.GONE
                }
            }
            // Wishlist wiring runs last, after the option paths may already have bound cartItem.
            setupWishlistButton(product = selectedProduct)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            manageCrash.saveAndroidCrash(e, true)

        }
    }

    private fun setupWishlistButton(product: ProductsItem) {
        try {
            // The starting heart state comes from the local store, looked up by the product's id.
            // Playing the animation shows the product as already wishlisted.
            if (WishlistUtils.isInWishlist(product.id.toString(), wishlistStore)) {
                inWishlist = true
                requireView().findViewById<LottieAnimationView>(ViewIds.lottieReplayWishlist).playAnimation()
            }

            requireView().findViewById<LottieAnimationView>(ViewIds.lottieReplayWishlist).setOnClickListener {
                try {
                    // Rebinds first, so the cart item built from the current selection is the one
                    // that gets stored or removed.
                    bindProductViews()
                    if (!inWishlist) {
                        // The server is called only when the wishlist feature is enabled and a
                        // user is signed in. Otherwise only the local store changes.
                        if (AppState.isWishlistEnabled && CurrentUserHolder.getCurrentUser() != null) {
                            WishlistApi.addToWishlist(
                                product.id.toString(),
                                null,
                                object : WishlistApi.Callback {
                                    // Local store, animation and toast change only after the
                                    // server confirms. On failure the toggle goes back to not added.
                                    override fun onSuccess() {
                                        WishlistUtils.addToWishlist(
                                            cartItem,
                                            wishlistStore
                                        )
                                        requireView().findViewById<LottieAnimationView>(ViewIds.lottieReplayWishlist)
                                            .playAnimation()
                                        Toast.makeText(
                                            requireContext(),
                                            LocalizationUtils.getLocalizedString(
                                                "wishlist_page_item_added_text",
                                                requireContext().getString(R.string.item_added_wishlist)
                                            ),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }

                                    // Failure only clears the flag. The store, the animation and
                                    // the toast are left untouched.
                                    override fun onFailure() {
                                        inWishlist = false
                                    }
                                })
                        } else {
                            WishlistUtils.addToWishlist(
                                cartItem,
                                wishlistStore
                            )
                            requireView().findViewById<LottieAnimationView>(ViewIds.lottieReplayWishlist)
                                .playAnimation()
                            Toast.makeText(
                                requireContext(),
                                LocalizationUtils.getLocalizedString(
                                    "wishlist_page_item_added_text",
                                    requireContext().getString(R.string.item_added_wishlist)
                                ),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        // The analytics calls run right after the request is started, without
                        // waiting for its result.
                        WishlistAnalytics.trackAddedToWishlist(cartItem, requireContext())
                        CartAnalytics.logAddedToWishlist(cartItem)
                        // Track Add To Wishlist Event
                        inWishlist = true
                        // The add event carries name, app name, product id, quantity and price.
                        // put errors are caught so the event is still sent.
                        val wishListJson = JSONObject()
                        try {
                            wishListJson.put("Name", cartItem.name)
                            wishListJson.put("App Name", AppConfig.APP_NAME)
                            wishListJson.put("productId", cartItem.productID)
                            wishListJson.put("quantity", cartItem.quantity)
                            wishListJson.put("price", cartItem.sellingPrice)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            manageCrash.saveAndroidCrash(e, true)
                        }
                        AnalyticsUtils.trackEvent(
                            "Added To Wishlist",
                            wishListJson,
                            requireContext()
                        )
                    } else {
                        if (AppState.isWishlistEnabled && CurrentUserHolder.getCurrentUser() != null) {
                            // Removal is keyed by the current cartItem's productID. The starting
                            // state was looked up with selectedProduct.id.
                            WishlistApi.removeFromWishlist(
                                cartItem.productID,
                                null,
                                object : WishlistApi.Callback {
                                    override fun onSuccess() {
                                        WishlistUtils.removeFromWishlist(
                                            cartItem.productID,
                                            wishlistStore
                                        )
                                        inWishlist = false

                                        requireView().findViewById<LottieAnimationView>(ViewIds.lottieReplayWishlist)
                                            .cancelAnimation()
                                        // Reloading the heart animation after cancelling it brings
                                        // the view back to its unplayed, not-wishlisted frame.
                                        requireView().findViewById<LottieAnimationView>(ViewIds.lottieReplayWishlist)
                                            .setAnimation(R.raw.heart_animation)

                                        Toast.makeText(
                                            requireContext(),
                                            LocalizationUtils.getLocalizedString(
                                                "wishlist_page_item_removed_text",
                                                requireContext().getString(R.string.item_removed_wishlist)
                                            ), Toast.LENGTH_SHORT
                                        ).show()
                                    }

                                    // A failed server removal leaves inWishlist, the store and the
                                    // animation unchanged.
                                    override fun onFailure() {

                                    }
                                }
                            )
                        } else {
                            WishlistUtils.removeFromWishlist(
                                cartItem.productID,
                                wishlistStore
                            )

                            inWishlist = false

                            requireView().findViewById<LottieAnimationView>(ViewIds.lottieReplayWishlist)
                                .cancelAnimation()
                            requireView().findViewById<LottieAnimationView>(ViewIds.lottieReplayWishlist)
                                .setAnimation(R.raw.heart_animation)

                            Toast.makeText(
                                requireContext(),
                                LocalizationUtils.getLocalizedString(
                                    "wishlist_page_item_removed_text",
                                    requireContext().getString(R.string.item_removed_wishlist)
                                ), Toast.LENGTH_SHORT
                            ).show()
                        }
                        // As with adding, removal analytics are sent without waiting for the
                        // request to finish.
                        WishlistAnalytics.trackRemovedFromWishlist(
                            cartItem,
                            requireContext()
                        )
                        // Track Remove From Wishlist Event
                        val wishListJson = JSONObject()
                        try {
                            wishListJson.put("Name", cartItem.name)
                            wishListJson.put("App Name", AppConfig.APP_NAME)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            manageCrash.saveAndroidCrash(e, true)
                        }
                        AnalyticsUtils.trackEvent(
                            "Removed From Wishlist",
                            wishListJson,
                            requireContext()
                        )
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    manageCrash.saveAndroidCrash(e, true)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            manageCrash.saveAndroidCrash(e, true)

        }
    }

    /**
     * Builds the selectable values of the product's last option, each paired with the matching
     * variant's price, compare-at price and stock. The list feeds variantAdapter.
     */
    private fun updateVariantList(isSingleVariant: Boolean) {
        try {
            val variants = ArrayList<OptionValueWithQtyPrice>()
            // The last option's index is stored so that the variant-list click writes its value
            // under this key, for example 2 for a product with three options.
            selectedOptionIndex = selectedProduct.options!!.size - 1
            // With one option, each value must equal a variant title exactly. For example, values
            // [S, M] match variants titled "S" and "M".
            if (isSingleVariant) {
                selectedProduct.options!![selectedProduct.options!!.size - 1]!!.values!!.forEach {
                    selectedProduct.variants!!.forEach { variant ->
                        if (it == variant!!.title!!) {
                            val optionItem = OptionValueWithQtyPrice(
                                name = it,
                                price = variant.price!!,
                                compareAtPrice = variant.compareAtPrice,
                                quantity = variant.inventoryQuantity
                            )
                            // With hide_outofstock_variants on, a value is kept only when its
                            // variant's inventoryQuantity is above zero. A null quantity makes the
                            // non-null assertion throw, and the outer catch ends the update.
                            if (AppState.hide_outofstock_variants) {
                                if (variant.inventoryQuantity!! > 0) {
                                    variants.add(optionItem)
                                }
                            } else {
                                variants.add(optionItem)
                            }
                        }
                    }

                }

            } else {
                var titlePrefix = ""

                // Once every option has a value, the value at the last option's index is dropped,
                // so the prefix covers only the earlier options. For example, [Red, M] for Color
                // and Size becomes [Red]. This relies on the list's order following the options'
                // order.
                if (selectedOptionValues.size == selectedProduct.options!!.size) {
                    selectedOptionValues.removeAt(selectedOptionIndex!!)
                }

                // Joins the remaining values with " / ". For example, [Red] gives "Red / ", which
                // is then matched as "Red / S", "Red / M" and so on.
                this.selectedOptionValues.iterator().forEach {
                    titlePrefix += "${it} / "
                }
                selectedProduct.options!![selectedProduct.options!!.size - 1]!!.values!!.forEach { optionValue ->
                    val variantTitle = titlePrefix + optionValue
                    // Each candidate title is compared against every variant. A value without an
                    // exactly matching variant title is left out of the list.
                    selectedProduct.variants!!.forEach { variant ->
                        if (variantTitle == variant!!.title!!) {
                            val optionItem = OptionValueWithQtyPrice(
                                name = optionValue,
                                price = variant.price!!,
                                compareAtPrice = variant.compareAtPrice,
                                quantity = variant.inventoryQuantity
                            )
                            if (AppState.hide_outofstock_variants) {
                                if (variant.inventoryQuantity!! > 0) {
                                    variants.add(optionItem)
                                }
                            } else {
                                variants.add(optionItem)
                            }
                        }
                    }
                }
            }
            val variantList = requireView().findViewById<RecyclerView>(ViewIds.rvReplayVariantList)
            // The adapter gets its data before it is attached, and is re-attached on every call.
            variantAdapter.setOptions(variants)
            variantList.adapter = variantAdapter
            rootView!!.findViewById<CustomTextView>(ViewIds.tvReplayOutOfStockVariants).text =
                LocalizationUtils.getLocalizedString(
                    LanguageSettings.noVariantsLabelKey(),
                    getString(R.string.replay_no_variants_available)
                )

            // An empty list, from no matches or from filtering, marks the product out of stock.
            // The no-variants label is then shown.
            if (variants.size == 0 || variants.isEmpty()) {
                outOfStock = true
                rootView!!.findViewById<CustomTextView>(ViewIds.tvReplayOutOfStockVariants).visibility = View.VISIBLE

            } else {
                outOfStock = false
                rootView!!.findViewById<CustomTextView>(ViewIds.tvReplayOutOfStockVariants).visibility = View.GONE
            }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            manageCrash.saveAndroidCrash(e, true)
        }
    }

    /**
     * Joins the values of the map in its iteration order and refills selectedOptionValues as a
     * side effect. For example, {"0":"Red","1":"M"} gives "Red / M / ", which the cut and trim
     * turn into "Red / M".
     */
    private fun buildOptionTitle(options: HashMap<String, String>): String {
        return try {
            // A new list is created rather than cleared in place, so the list object
            // updateVariantList held before is not modified.
            selectedOptionValues = arrayListOf()
            selectedOptionValues.clear()
            var title = ""
            options.forEach {
                title += it.value + " / "
                selectedOptionValues.add(it.value)
            }
            // An empty map leaves title empty, so substring(0, -2) throws. The catch then returns an
            // empty title, which onResume treats as "nothing selected".
            title.substring(0, (title.length - 2)).trim()

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            manageCrash.saveAndroidCrash(e, true)
            ""
        }
    }
}
