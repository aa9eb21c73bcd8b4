/*
 * Shows a bottom sheet of the cart items stored locally for one campaign, with a payment button
 * and an optional watch-live button. onViewCreated sets the dialog animation, creates the
 * WishlistStore and calls setupViews, which styles the payment row, applies localized text and
 * builds the list. setupCartList and refreshCartList run the same query, keyed by a
 * custom-attribute string built from campaign_id. Removing an item deletes it from the table,
 * reloads the list and fires onProductRemovedFromCart. refreshCartList needs the adapter that
 * setupCartList creates.
 */
package com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.shopleandco.R
import com.qualaro.robin.activity.CartActivity
import com.qualaro.robin.database.QualaroTableHelper
import com.qualaro.robin.storage.WishlistStore
import com.qualaro.robin.kotlin.crashReporter
import com.qualaro.robin.kotlin.data.factory.LiveVideoViewModelFactory
import com.qualaro.robin.kotlin.liveVideo.viewModel.LiveVideoViewModel
import com.qualaro.robin.kotlin.strings.LiveVideoStrings
import com.qualaro.robin.kotlin.livevideo.cart.LiveVideoCartAdapter
import com.qualaro.utils.LocalizationUtils
import app.settings.CartItem
import kotlinx.android.synthetic.main.fragment_cart_bottom_sheet.*

import org.json.JSONObject

/**
 * Bottom sheet listing the products added to the cart for a live video campaign.
 */
class CartBottomSheetFragment(
    private val campaignId: String,
    private val isLiveVideo: Boolean,
    private val onProductRemovedFromCart: (String) -> Unit
) : BottomSheetDialogFragment(), LifecycleObserver {

    /** The system's restore after a rotation: its callback is gone, so onCreate closes it. */
    constructor() : this("", true, {})

    /**
     * Stays null until setupCartList builds it; refreshCartList dereferences it with !!.
     */
    private var cartAdapter: LiveVideoCartAdapter? = null
    /**
     * Assigned in onViewCreated before setupViews, so the first cart query already receives a
     * store instance.
     */
    private var dbHelper: WishlistStore? = null
    /**
     * Holds the last loaded items; its emptiness decides whether the empty-cart layout or the
     * product list is visible.
     */
    private var cartProducts: List<CartItem> = ArrayList()

    /**
     * Lazy, so the factory's requireContext call happens on first use in bindPaymentButton, after
     * the fragment is attached.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            this,
            LiveVideoViewModelFactory(requireContext())
        ).get(LiveVideoViewModel::class.java)
    }

    /**
     * Deletes the item, then re-reads the table rather than editing the adapter's list, then
     * notifies the host with an empty string rather than an id.
     */
    private fun removeProduct(product: CartItem) {
        try {
            QualaroTableHelper.removeLiveVideoCartProduct(product)
            refreshCartList()

            onProductRemovedFromCart("")
        } catch (e: Exception) {
            crashReporter.logException(e, true)
        }
    }

    /**
     * The inner try lets the visibility toggle and click listeners still run if loading fails;
     * cartProducts then keeps its previous value, which is the initial empty list on the first
     * call, so the empty-cart layout shows.
     */
    private fun setupCartList() {
        try {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("campaign_id", campaignId)
                val customAttrString: String = QualaroTableHelper.getCustomAttrString(jsonObject)
                cartProducts = QualaroTableHelper.getLiveVideoCartProducts(dbHelper, customAttrString)
                rvLiveVideoCartList.layoutManager = LinearLayoutManager(requireContext())
                cartAdapter = LiveVideoCartAdapter(requireContext(), false) { product ->
                    removeProduct(product)
                }.apply { setItems(cartProducts) }
                rvLiveVideoCartList.adapter = cartAdapter
            } catch (e: Exception) {
                crashReporter.logException(e, true)
            }

            // For example, a campaign with zero stored items shows rlEmptyCartLayout and hides
            // rlListOfProduct; one or more items does the reverse.
            if (cartProducts.isEmpty()) {
                rlEmptyCartLayout.visibility = View.VISIBLE
                rlListOfProduct.visibility = View.GONE
            } else {
                rlEmptyCartLayout.visibility = View.GONE
                rlListOfProduct.visibility = View.VISIBLE
            }

            tvWatchLiveSale.setOnClickListener {
                dismiss()
            }

            // Opens CartActivity without dismissing the sheet, so onResume reloads the list when
            // the user returns.
            goToPayment.setOnClickListener {
                requireContext().startActivity(Intent(requireContext(), CartActivity::class.java))
            }
        } catch (e: Exception) {
            crashReporter.logException(e, true)
        }
    }

    private fun bindPaymentButton() {
        viewModel.applyRoundedBackground(llMakePayment)
    }

    private fun applyLocalizedText() {
        try {
            bottomTextView?.text = LocalizationUtils.getLocalizedString(
                LiveVideoStrings.cartTitle,
                resources.getString(R.string.label_live_video_product_in_cart)
            )

            goToPayment?.text = LocalizationUtils.getLocalizedString(
                LiveVideoStrings.paymentButton,
                resources.getString(R.string.str_live_video_make_payment)
            )

            emptyCartTextView?.text = LocalizationUtils.getLocalizedString(
                LiveVideoStrings.emptyCartMessage,
                resources.getString(R.string.str_live_video_there_are_no_items_in_your_cart)
            )

            // The else-if branch is reached exactly when isLiveVideo is false, hiding the
            // watch-live button for non-live campaigns.
            if (isLiveVideo) {
                tvWatchLiveSale?.text = LocalizationUtils.getLocalizedString(
                    LiveVideoStrings.watchLiveSaleButton,
                    resources.getString(R.string.watch_live_sale)
                )
            } else if (!isLiveVideo) {
                tvWatchLiveSale.visibility = View.GONE
            }
        } catch (e: Exception) {
            crashReporter.logException(e, true)
        }
    }

    /**
     * Called after each removal and on every resume, so cart changes made elsewhere appear when
     * the sheet regains focus.
     */
    private fun refreshCartList() {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("campaign_id", campaignId)
            val customAttrString: String = QualaroTableHelper.getCustomAttrString(jsonObject)
            cartProducts = QualaroTableHelper.getLiveVideoCartProducts(dbHelper, customAttrString)
            // Throws if setupCartList has not created the adapter; the catch below logs it.
            cartAdapter!!.setItems(cartProducts)

            if (cartProducts.isEmpty()) {
                rlEmptyCartLayout.visibility = View.VISIBLE
                rlListOfProduct.visibility = View.GONE
            } else {
                rlEmptyCartLayout.visibility = View.GONE
                rlListOfProduct.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            crashReporter.logException(e, true)
        }
    }

    /**
     * Order matters: the payment row and texts are set before the list, and tapping rowLayout
     * closes the sheet.
     */
    fun setupViews() {
        bindPaymentButton()
        applyLocalizedText()
        setupCartList()
        rowLayout.setOnClickListener {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored instance was built with the no-argument constructor, with an empty campaign
        // id and a no-op callback, so it closes immediately.
        if (savedInstanceState != null) dismiss()
        lifecycle.addObserver(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_cart_bottom_sheet, container, false)
    }

    override fun onResume() {
        super.onResume()
        refreshCartList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the window animation on the dialog here, once both the dialog and its window exist.
        dialog!!.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dbHelper = WishlistStore(requireContext())
        setupViews()
    }
}
