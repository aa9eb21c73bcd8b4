/*
 * Shows a signed-in user's account screen: profile details, the default address, the most recent
 * order, an optional rewards card, seasonal snowfall and a logout item in the toolbar menu.
 * onViewCreated calls setupContent, which fills the labels, wires the clicks, sets up the rewards
 * and snowfall views, loads user data and, when price testing is on, either registers the device
 * or fetches price-testing data. onResume reloads user data while the fragment is not hidden, or
 * asks the host MainFragment to show its login page when no user is set. onHiddenChanged keeps the
 * logout item in step with visibility and calls onResume when the fragment is shown again. Logout
 * clears stored credentials and user state, then either returns to the host's login page or
 * finishes the activity.
 */
package com.qualaro.robin.kotlin.ui.myaccount.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModelProvider
import app.settings.data.leaflet.LeafletPrefs
import app.settings.AppConfig
import app.settings.AppState
import app.settings.Order
import app.settings.User
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.jetradarmobile.snowfall.SnowfallView
import com.shopleandco.R
import com.qualaro.robin.activity.NewAddressActivity
import com.qualaro.robin.activity.RewardsActivity
import com.qualaro.robin.fragment.MainFragment
import com.qualaro.robin.kotlin.MyApplicationKt
import com.qualaro.robin.kotlin.customWidget.CustomTextView
import com.qualaro.robin.kotlin.data.factory.OrderViewModelFactory
import com.qualaro.robin.kotlin.data.factory.PriceTestingViewModelFactory
import com.qualaro.robin.kotlin.data.prefs.EventTracker
import com.qualaro.robin.kotlin.data.remote.request.LeafletRequest
import com.qualaro.robin.kotlin.data.remote.request.PriceTestingRequest
import com.qualaro.robin.kotlin.liveVideo.viewModel.OrderViewModel
import com.qualaro.robin.kotlin.liveVideo.viewModel.PriceTestingViewModel
import com.qualaro.robin.kotlin.utils.ImageLoader
import com.qualaro.robin.kotlin.utils.AppLogger
import com.qualaro.robin.kotlin.strings.Strings
import com.qualaro.robin.kotlin.ui.myaddress.activity.MyAddressActivityKt
import com.qualaro.robin.kotlin.ui.myorders.activity.MyOrdersActivityKt
import com.qualaro.robin.kotlin.ui.prelandingpage.activity.PreLandingActivity
import com.qualaro.robin.storage.Preferences
import com.qualaro.utils.AnalyticsUtils
import com.qualaro.utils.LocalizationUtils
import com.qualaro.utils.PriceFormatter
import com.qualaro.utils.StringUtils

/**
 * Hosted inside a MainFragment, which it relies on to show the login page; newInstance sets the
 * source and the host together.
 */
class MyAccountFragmentKt : Fragment(), LifecycleObserver {

    /**
     * Host fragment; it is nullable, so onResume skips the redirect to login when no host was set.
     */
    private var mainFragment: MainFragment? = null
    /**
     * Mirrors the last value passed to onHiddenChanged; onResume skips all data loading while it
     * is true.
     */
    private var isHidden = false
    /**
     * Kept from onCreateOptionsMenu so onHiddenChanged can toggle the logout item; it is null
     * until the menu exists, which the ?. calls there allow for.
     */
    private var menu: Menu? = null
    /**
     * Screen that opened this fragment, set by newInstance and possibly replaced from the activity
     * intent in setupClickListeners. Logout compares it with AppConfig.BOTTOM_BAR_MY_ACCOUNT to
     * choose where to go next.
     */
    private var source: String = ""
    /**
     * Intent extra key, used both to read the source from the host activity and to pass screenName
     * on to the address screens.
     */
    private var sourceKey: String = "source"
    private var screenName = "myaccount"
    /**
     * Corner radius that setupLabels applies to each of the four cards.
     */
    private val cardRadius = 10f

    companion object {
        /**
         * A null screenName leaves source at its default value; the host is stored as given, even
         * when it is null.
         */
        fun newInstance(screenName: String?, fragment: MainFragment?): MyAccountFragmentKt {
            val myAccountFragment = MyAccountFragmentKt()
            if (screenName != null) {
                myAccountFragment.source = screenName
            }
            myAccountFragment.setMainFragment(fragment)
            return myAccountFragment
        }
    }

    /**
     * Created on first access, which happens in loadUserData; requireContext means that access
     * must come after the fragment is attached. It is scoped to this fragment through
     * ViewModelProvider.
     */
    private val orderViewModel by lazy {
        ViewModelProvider(this, OrderViewModelFactory(requireContext())).get(OrderViewModel::class.java)
    }

    /**
     * Only accessed when AppState.isPriceTestingEnabled is set, from registerDevice or
     * loadPriceTesting.
     */
    private val priceTestingViewModel by lazy {
        ViewModelProvider(this, PriceTestingViewModelFactory(requireContext())).get(PriceTestingViewModel::class.java)
    }

    fun getMainFragment(): MainFragment? {
        return mainFragment
    }

    fun setMainFragment(mainFragment: MainFragment?) {
        this.mainFragment = mainFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.myaccount_logout_menu, menu)
        try {
            // Tints the first menu item's icon with the toolbar content colour; a colour string
            // that cannot be parsed or a missing icon throws, and the exception is logged, leaving
            // the default tint.
            val item = menu.getItem(0)
            item.icon.setTint(Color.parseColor(AppConfig.TOOLBAR_CONTENT_COLOR))
        } catch (e: Exception) {
            MyApplicationKt.logException(e, true)
        }
        // Stored after inflation so onHiddenChanged can find the logout item later.
        this.menu = menu
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Requested here so that onCreateOptionsMenu is called for this fragment and the logout
        // item appears.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_my_account_kt, container, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        try {
            isHidden = hidden
            // Only the first menu item is checked, and only when it carries the logout id; hiding
            // the fragment hides logout and showing it restores logout.
            val item = menu?.getItem(0)
            if (hidden) {
                if (item?.itemId == R.id.logout_icon) {
                    item.isVisible = false
                }
            } else {
                if (item?.itemId == R.id.logout_icon) {
                    item.isVisible = true
                }
                // Showing a hidden fragment does not move it through the lifecycle, so onResume is
                // called directly here; isHidden is already false at this point, so user data
                // loads.
                onResume()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Logout is handled here and reported as consumed by returning true; any other item goes
        // to the default handling.
        return when (item.itemId) {
            R.id.logout_icon -> {
                showLogoutDialog()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // The screen view is tracked on every resume, including while the fragment is hidden.
        AnalyticsUtils.trackScreenView("My Account", requireActivity())

        if (!isHidden) {
            // A signed-out user is sent to the host's login page instead of loading data; without
            // a host nothing happens.
            if (User.getCurrentUser() != null) {
                loadUserData()
            } else {
                mainFragment?.showLoginPage()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // All view setup runs from here once per created view, and any exception is logged
            // instead of being thrown.
            setupContent()
        } catch (e: Exception) {
            MyApplicationKt.logException(e, true)
        }
    }

    private fun showLogoutDialog() {
        // Asks for confirmation first; the second lambda handles the negative answer and does
        // nothing.
        ImageLoader.showConfirmationDialog(requireActivity(),
            resources.getString(R.string.logout_warning_message),
            resources.getString(R.string.alert_positive_yes), resources.getString(R.string.alert_negtive_no),
            {
                try {
                    // Clears the stored email and password, the checkout id and the
                    // default-address index (reset to 0) before the user is logged out.
                    Preferences.putString("CustomerEmailPrefs", "")
                    Preferences.putString("CustomerPassword", "")

                    EventTracker.saveValue("USER EMAIL", "")
                    EventTracker.saveValue("USER PASSWORD", "")
                    EventTracker.saveValue("CHECKOUT_ID", "")
                    EventTracker.saveValue(resources.getString(R.string.default_address), 0)
                    User.logoutUser()
                    StringUtils.clearUserData()
                    // The stored flag is turned into a string and parsed, so only a value reading
                    // true, in any case, counts as a Google login.
                    val isGoogleLogin = java.lang.Boolean.parseBoolean(EventTracker.getValue("GOOGLE SOCIAL LOGIN", false).toString())

                    if (isGoogleLogin) {
                        signOutGoogle()
                    }

                    // Turns off the auto-login setting in AppConfig before leaving the screen.
                    AppConfig.setAutoLoginEnabled(requireContext(), false)
                    // Opened from the bottom bar, logout stays in place and shows the host's login
                    // page; otherwise the activity is finished, after first starting
                    // PreLandingActivity when the onboarding page is enabled.
                    if (source.equals(AppConfig.BOTTOM_BAR_MY_ACCOUNT, ignoreCase = true)) {
                        mainFragment!!.showLoginPage()
                    } else {
                        if (AppState.onboardPageEnabled) {
                            val intent = Intent(requireActivity(), PreLandingActivity::class.java)
                            // NEW_TASK with CLEAR_TASK empties the existing task, so Back cannot
                            // return to the signed-in screens.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            startActivity(intent)
                        }
                        requireActivity().finish()
                    }

                } catch (ex: Exception) {
                    MyApplicationKt.logException(ex, true)
                }
            },
            { })
    }

    /**
     * The Task returned by signOut is not awaited; the local Google-login flag is reset straight
     * after the call is made, and any exception is logged.
     */
    private fun signOutGoogle() {
        try {
            GoogleSignIn.getClient(
                requireContext(),
                GoogleSignInOptions.DEFAULT_SIGN_IN
            ).signOut()

            EventTracker.saveValue("GOOGLE SOCIAL LOGIN", false)
        } catch (e: Exception) {
            MyApplicationKt.logException(e, true)
        }
    }

    /**
     * Fills the recent-order card from the first element of the list, or hides the card when the
     * list is empty.
     */
    private fun showRecentOrder(orders: List<Order>) {
        try {
            // Only the first (latest) order is shown
            if (orders.isNotEmpty()) {
                val order: Order = orders[0]

                var orderStatus = ""
                // Prefers the translated status when a translation key exists, else the raw
                // status; either way the first character is upper-cased, so "pending" becomes
                // "Pending". An empty status makes substring(0, 1) throw, which the outer catch
                // logs.
                if (order.orderStatusTranslateKey.isNotEmpty()) {
                    val translatedKey = LocalizationUtils.translate(order.orderStatusTranslateKey)
                    orderStatus = translatedKey.substring(0, 1).uppercase(java.util.Locale.getDefault()) + translatedKey.substring(1)
                } else {
                    orderStatus = order.orderStatus.substring(0, 1).uppercase(java.util.Locale.getDefault()) + order.orderStatus.substring(1)
                }

                // The colour comes from the raw status, not the displayed text: pending, refunded
                // and voided each get their own colour, paid and delivered share one, and any
                // other status uses the pending colour.
                val status = order.orderStatus
                val orderStatusView = requireView().findViewById<CustomTextView>(R.id.tvOrderStatus)

                if (status.equals("pending", ignoreCase = true)) {
                    orderStatusView.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.order_status_pending
                        )
                    )
                } else if (status.equals("refunded", ignoreCase = true)) {
                    orderStatusView.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.order_status_refunded
                        )
                    )
                } else if (status.equals("voided", ignoreCase = true)) {
                    orderStatusView.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.order_status_voided
                        )
                    )
                } else if (status.equals("paid", ignoreCase = true) || status.equals(
                        "delivered",
                        ignoreCase = true
                    )
                ) {
                    orderStatusView.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.order_status_paid
                        )
                    )
                } else {
                    orderStatusView.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.order_status_pending
                        )
                    )
                }

                // The same tvOrderStatus view is looked up again as a TextView to set its text.
                requireView().findViewById<TextView>(R.id.tvOrderStatus).text = orderStatus
                requireView().findViewById<TextView>(R.id.tvOrderId).text =
                    order.orderNumber
                requireView().findViewById<TextView>(R.id.tvOrderDate).text = order.orderDate
                // The total is passed through PriceFormatter before display; the order number and
                // date are shown as stored.
                requireView().findViewById<TextView>(R.id.tvOrderTotal).text =
                    PriceFormatter.formatPrice(order.totalPrice)

                // The card is made visible only after all its fields are filled, so a failure
                // above leaves its visibility unchanged.
                requireView().findViewById<ViewGroup>(R.id.llMyAccountRecentOrder).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<ViewGroup>(R.id.llMyAccountRecentOrder).visibility =
                    View.GONE
            }
        } catch (e: Exception) {
            MyApplicationKt.logException(e, true)
        }
    }

    private fun setupLabels() {
        try {
            // Each label is set from LocalizationUtils.getTextOrDefault, given the Strings value
            // and a bundled resource string as the fallback.
            requireView().findViewById<TextView>(R.id.txtMyOrders).text =
                LocalizationUtils.getTextOrDefault(
                    Strings.getMyOrdersTitle(),
                    resources.getString(R.string.my_orders_title_text)
                )
            requireView().findViewById<TextView>(R.id.txtOrderDate).text =
                LocalizationUtils.getTextOrDefault(
                    Strings.getDateLabel(),
                    resources.getString(R.string.label_date)
                )
            requireView().findViewById<TextView>(R.id.txtOrderTotal).text =
                LocalizationUtils.getTextOrDefault(
                    Strings.getTotalLabel(),
                    resources.getString(R.string.label_total)
                )
            requireView().findViewById<TextView>(R.id.txtOrderId).text =
                LocalizationUtils.getTextOrDefault(
                    Strings.getOrderIdLabel(),
                    resources.getString(R.string.order_id_label)
                )
            requireView().findViewById<TextView>(R.id.txtOrderStatus).text =
                LocalizationUtils.getTextOrDefault(
                    Strings.getOrderStatusLabel(),
                    resources.getString(R.string.order_status_label)
                )
            requireView().findViewById<TextView>(R.id.tvDefaultAddress).text =
                LocalizationUtils.getTextOrDefault(
                    Strings.getMyAddressLabel(),
                    resources.getString(R.string.my_address_label)
                )
            // The accent colour and card radii share one try block with the labels, so an accent
            // colour that cannot be parsed skips the remaining radius steps.
            requireView().findViewById<CustomTextView>(R.id.tvAddNewAddress)
                .setTextColor(Color.parseColor(AppConfig.ACCENT_COLOR))
            requireView().findViewById<CardView>(R.id.llUserDetails)
                .setRadius(cardRadius)
            requireView().findViewById<CardView>(R.id.cvMyAccountOrders)
                .setRadius(cardRadius)
            requireView().findViewById<CardView>(R.id.cvMyAccountDefaultAddress)
                .setRadius(cardRadius)
            requireView().findViewById<CardView>(R.id.cvMyAccountRewards)
                .setRadius(cardRadius)
        } catch (e: Exception) {
            MyApplicationKt.logException(e, true)
        }
    }

    private fun setupClickListeners() {
        try {
            // An intent extra on the host activity overrides the source given to newInstance; this
            // runs during setup, before logout can read the source.
            if (requireActivity().intent.hasExtra(sourceKey)) {
                source = requireActivity().intent.getStringExtra(sourceKey)!!
            }
            // Each click opens its screen with a fresh Intent; only the two address screens
            // receive an extra.
            requireView().findViewById<FrameLayout>(R.id.layoutMyAccountOrders)
                .setOnClickListener {
                    val intent = Intent(
                        requireContext(),
                        MyOrdersActivityKt::class.java
                    )
                    startActivity(intent)
                }
            requireView().findViewById<FrameLayout>(R.id.layoutMyAccountRewards)
                .setOnClickListener {
                    val intent = Intent(
                        requireContext(),
                        RewardsActivity::class.java
                    )
                    startActivity(intent)
                }
            requireView().findViewById<FrameLayout>(R.id.layoutMyAccountAddress)
                .setOnClickListener {
                    val intent = Intent(
                        requireContext(),
                        MyAddressActivityKt::class.java
                    )
                    // Both address screens receive this fragment's screenName under the source
                    // key.
                    intent.putExtra(sourceKey, screenName)
                    startActivity(intent)
                }
            requireView().findViewById<CustomTextView>(R.id.tvAddNewAddress)
                .setOnClickListener {
                    val intent = Intent(
                        requireContext(),
                        NewAddressActivity::class.java
                    )
                    intent.putExtra(sourceKey, screenName)
                    startActivity(intent)
                }

        } catch (e: Exception) {
            MyApplicationKt.logException(e, true)
        }
    }

    private fun setupRewards() {
        try {
            // hide the reward options if it is not enabled
            if (!AppState.flitsEnabled && !AppState.rewardifyFlagEnabled) {
                requireView().findViewById<CardView>(R.id.cvMyAccountRewards).visibility =
                    View.GONE
                return
            }
            requireView().findViewById<TextView>(R.id.tvMyRewardsTitle).text =
                LocalizationUtils.getTextOrDefault(
                    Strings.getMyRewardsTitle(),
                    resources.getString(R.string.my_rewards_title_text)
                )

            requireView().findViewById<CardView>(R.id.cvMyAccountRewards).visibility =
                View.VISIBLE
        } catch (e: Exception) {
            MyApplicationKt.logException(e, true)
        }
    }

    private fun setupSnowfall() {
        try {
            // Both views are hidden first, then at most one is shown; christmasEnabled wins when
            // both flags are set, and with neither set both stay hidden.
            requireView().findViewById<SnowfallView>(R.id.snowfallView).visibility =
                View.GONE
            requireView().findViewById<SnowfallView>(R.id.snowfallViewValentine).visibility =
                View.GONE

            if (AppState.christmasEnabled) {
                requireView().findViewById<SnowfallView>(R.id.snowfallView).visibility =
                    View.VISIBLE
                requireView().findViewById<SnowfallView>(R.id.snowfallViewValentine).visibility =
                    View.GONE
            }  else if (AppState.valentineEnabled) {
                requireView().findViewById<SnowfallView>(R.id.snowfallView).visibility =
                    View.GONE
                requireView().findViewById<SnowfallView>(R.id.snowfallViewValentine).visibility =
                    View.VISIBLE
            }
        } catch (e: Exception) {
            MyApplicationKt.logException(e, true)
        }
    }

    private fun setupContent() {
        try {
            // Labels and listeners are set before loadUserData, which may open the no-network
            // dialog. loadUserData also runs from onResume, so on first display the orders are
            // fetched from both places.
            setupLabels()
            setupClickListeners()
            setupRewards()
            setupSnowfall()
            loadUserData()

            // Price Testing Logic
            if (AppState.isPriceTestingEnabled) {
                // An empty stored device id means the device is not registered yet; registration
                // saves the id and token, so a later setup goes straight to fetching.
                val deviceId = LeafletPrefs.getLeafletDeviceId(context)
                if (deviceId.isEmpty()) {
                    registerDevice()
                } else {
                    loadPriceTesting()
                }
            }
        } catch (e: Exception) {
            MyApplicationKt.logException(e, true)
        }
    }

    private fun registerDevice() {
        // On success the returned session token and device id are saved to LeafletPrefs; the
        // failure callback does nothing.
        priceTestingViewModel.registerDevice(
            PriceTestingRequest(
                LeafletPrefs.getLeafletAppVersion(context),
                LeafletPrefs.getLeafletOsVersion(context),
                LeafletPrefs.getLeafletAppVersion(context),
                LeafletPrefs.getLeafletDeviceModel(context),
                LeafletPrefs.getAbOption(context),
                LocalizationUtils.getDeviceLanguage(),
                LeafletPrefs.getLeafletOsVersion(context)
            ),
            { response ->
                LeafletPrefs.setLeafletSessionToken(context, response.sessionToken)
                // The device id is stored as a string, so it can be checked for emptiness in
                // setupContent and placed into the URL in loadPriceTesting.
                LeafletPrefs.setLeafletDeviceId(context, response.deviceId.toString())
            },
            { }
        )
    }

    private fun loadPriceTesting() {
        // Builds the URL from the base API URL, the stored device id and the app id, for example
        // base + "/v4/priceTesting/" + id + "?appId=" + app id.
        val url = AppConfig.BASE_API_URL + "/v4/priceTesting/" + LeafletPrefs.getLeafletDeviceId(context) + "?appId=" + AppConfig.APP_ID
        val sessionToken = LeafletPrefs.getLeafletSessionToken(context)
        val abOption = LeafletPrefs.getAbOption(context)
        
        // Sends the stored session token and A/B option; a successful response replaces the stored
        // token, so each fetch uses the token saved by the one before. Failures are ignored.
        priceTestingViewModel.fetchPriceTesting(
            sessionToken,
            url,
            LeafletRequest(abOption),
            { response ->
                LeafletPrefs.setLeafletSessionToken(context, response.sessionToken)
            },
            { }
        )
    }

    private fun loadUserData() {
        try {
            // With no network, a dialog offers a retry that calls this method again; otherwise
            // user details are bound at once and the order list is fetched, filling the
            // recent-order card on success and logging the error on failure.
            if (MyApplicationKt.isNetworkAvailable()) {
                bindUserDetails()
                orderViewModel.fetchOrders(
                    { orders ->
                        showRecentOrder(orders)
                    },
                    { throwable ->
                        AppLogger.logError("Latest order : ", Throwable(throwable).message.toString())
                    }
                )
            } else {
                ImageLoader.showNoInternetDialog(requireActivity()) { loadUserData() }
            }
        } catch (e: Exception) {
            MyApplicationKt.logException(e, true)
        }
    }

    private fun bindUserDetails() {
        // Reads the current user again for each field; onResume reaches this path only when a user
        // is set.
        try {
            requireView().findViewById<TextView>(R.id.tvUserDetailName).text =
                User.getCurrentUser().name
            requireView().findViewById<TextView>(R.id.tvUserDetailEmail).text =
                User.getCurrentUser().email
            requireView().findViewById<TextView>(R.id.tvUserDetailPhone).text =
                User.getCurrentUser().phoneNumber

            try {
                // Uses the configured logo URL when it is non-empty, otherwise the bundled
                // my_account drawable, both circle-cropped; a failure here is printed and the rest
                // of the binding still runs.
                if (AppConfig.MY_ACCOUNT_LOGO_URL != "" && AppConfig.MY_ACCOUNT_LOGO_URL != null) {
                    Glide.with(this@MyAccountFragmentKt)
                        .load(AppConfig.MY_ACCOUNT_LOGO_URL)
                        .apply(RequestOptions.circleCropTransform())
                        .into(requireView().findViewById<AppCompatImageView>(R.id.thumbUserAvatar))
                } else {
                    Glide.with(this@MyAccountFragmentKt)
                        .load(
                            ContextCompat.getDrawable(
                                requireContext(),
                                R.mipmap.my_account
                            )
                        )
                        .apply(RequestOptions.circleCropTransform())
                        .into(requireView().findViewById<AppCompatImageView>(R.id.thumbUserAvatar))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


            // The phone row is hidden when the user's phone number is empty and shown otherwise.
            if (User.getCurrentUser().phoneNumber.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.phoneLayout).visibility =
                    View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.phoneLayout).visibility =
                    View.VISIBLE
            }
            // When a default address exists, the detail block replaces the add-new row and is
            // filled field by field from that address.
            if (User.getCurrentUser().defaultAddress != null) {
                requireView().findViewById<ViewGroup>(R.id.llAddressDetail).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.imgDefaultAddressViewAll).visibility =
                    View.VISIBLE
                requireView().findViewById<ViewGroup>(R.id.llAddNewAddress).visibility =
                    View.GONE
                // The default address is re-read from addressList at the index stored under the
                // default_address key, which logout resets to 0; a stored index of 2 shows
                // addressList[2]. The stored value is cast to Int, so any other type throws and
                // the outer catch logs it.
                val defaultAddressID: Int = EventTracker.getValue(
                    resources.getString(R.string.default_address),
                    0
                ) as Int
                User.getCurrentUser().defaultAddress =
                    User.getCurrentUser().addressList[defaultAddressID]
                // Writes the updated user back, so the chosen default address is kept in the
                // current user.
                User.setCurrentUser(User.getCurrentUser())
                requireView().findViewById<TextView>(R.id.tvAddressOne).text =
                    User.getCurrentUser().defaultAddress.address1
                requireView().findViewById<TextView>(R.id.tvAddressTwo).text =
                    User.getCurrentUser().defaultAddress.address2
                // An empty second line is hidden; a later address with one shows it again.
                if (User.getCurrentUser().defaultAddress.address2.isEmpty()) {
                    requireView().findViewById<TextView>(R.id.tvAddressTwo).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.tvAddressTwo).visibility =
                        View.VISIBLE
                }
                requireView().findViewById<TextView>(R.id.tvCustomerName).text =
                    User.getCurrentUser().defaultAddress.name
                requireView().findViewById<TextView>(R.id.tvCity).text =
                    User.getCurrentUser().defaultAddress.city
                requireView().findViewById<TextView>(R.id.tvState).text =
                    User.getCurrentUser().defaultAddress.state
                requireView().findViewById<TextView>(R.id.tvCountry).text =
                    User.getCurrentUser().defaultAddress.country
                requireView().findViewById<TextView>(R.id.tvMobileNumber).text =
                    User.getCurrentUser().defaultAddress.phone
                requireView().findViewById<TextView>(R.id.tvPincode).text =
                    User.getCurrentUser().defaultAddress.zipcode
            } else {
                // With no default address, the details are hidden and the add-new row is shown.
                requireView().findViewById<ViewGroup>(R.id.llAddressDetail).visibility =
                    View.GONE
                // The view-all arrow stays visible in both branches, so the address list stays
                // reachable even with no default address.
                requireView().findViewById<ImageView>(R.id.imgDefaultAddressViewAll).visibility =
                    View.VISIBLE
                requireView().findViewById<ViewGroup>(R.id.llAddNewAddress).visibility =
                    View.VISIBLE
            }
        } catch (e: Exception) {
            MyApplicationKt.logException(e, true)
        }
    }
}
