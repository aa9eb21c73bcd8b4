/*
 * Runs the client profile screen: it fills the app's name, logo, description and contact labels
 * either from values cached in EventTracker or from a fetch through ClientProfileViewModel, and
 * wires the screen's taps to sign-out, the Play Store link, splash preview, analytics, push
 * notifications and live broadcast. Nearly every navigation path checks the network first and,
 * when offline, shows a dialog whose retry callback calls the same method again, so the check is
 * repeated. The state these paths share is Constants.APP_ID, the companion's currentAppInfo, and a
 * WishlistStore. That store is opened in setupViews and closed in onDestroyView. The lifecycle
 * sets the call order: onCreate prepares the session view model, and onViewCreated runs
 * setupViews, which must create the store before any sign-out can use it.
 */
package com.qualaro.robin.kotlin.ui.clientprofile.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import app.settings.AppState
import app.settings.Constants
import app.settings.CurrentUserHolder

import com.google.android.material.textview.MaterialTextView
import com.shopleandco.R
import com.qualaro.integrations.agora.ui.activity.AgoraLiveBroadcastActivity
import com.qualaro.robin.ViewIds
import com.qualaro.robin.storage.Preferences
import com.qualaro.robin.storage.WishlistStore
import com.qualaro.robin.storage.WishlistUtils
import com.qualaro.robin.kotlin.MyApplicationKt
import com.qualaro.robin.kotlin.data.factory.ClientProfileViewModelFactory
import com.qualaro.robin.kotlin.data.prefs.EventTracker
import com.qualaro.robin.kotlin.data.model.response.AppInfo
import com.qualaro.robin.kotlin.utils.ImageLoader
import com.qualaro.robin.kotlin.liveVideo.viewModel.ClientProfileViewModel
import com.qualaro.robin.kotlin.liveVideo.viewModel.SessionViewModel
import com.qualaro.robin.kotlin.ui.appanalytics.activity.AppAnalyticsActivityKt
import com.qualaro.robin.kotlin.ui.clientprofile.activity.PushNotificationActivity
import com.qualaro.robin.kotlin.ui.preview.activity.PreviewActivityKt
import com.qualaro.robin.kotlin.ui.preview.activity.PreviewSearchListActivity
import com.qualaro.robin.kotlin.ui.splash.activity.SplashActivityKt
import com.qualaro.utils.StringUtils

import io.intercom.android.sdk.Intercom

/**
 * The fragment adds itself as an observer of its own lifecycle in onCreate.
 */
class ClientProfileFragmentKt : Fragment(),LifecycleObserver {

    /**
     * Created anew in setupViews each time a view is built. Reading it before that throws, because
     * it is lateinit. It is closed in onDestroyView, and clearSessionData may also close it
     * earlier when a current user exists.
     */
    private lateinit var wishlistStore: WishlistStore

    /**
     * Set in onCreate, before any view exists, so logoutUser can clear its session from any click
     * handler.
     */
    private lateinit var sessionViewModel: SessionViewModel

    /**
     * Because it lives in the companion, the value is shared by every instance of this fragment
     * and outlives each one. In this class, only the success callback of loadAppDetails writes it.
     */
    companion object{
        // App details loaded for the app id passed in the launching intent
        var currentAppInfo: AppInfo? = null
    }


    /**
     * The order matters: openLiveBroadcast checks index 0 (audio) and then index 1 (camera).
     * Whichever check finds a missing grant requests this whole array.
     */
    private val permissions = arrayOf(Manifest.permission.RECORD_AUDIO,Manifest.permission.CAMERA)
    /**
     * Passed to requestPermissions by checkPermission. onRequestPermissionsResult decides from
     * grantResults alone.
     */
    private val permissionRequestCode = 22

    /**
     * Built on first access through the factory with requireContext(), so the first use must
     * happen while the fragment is attached. Later calls reuse the same instance.
     */
    private val profileViewModelLazy: ClientProfileViewModel by lazy {
        ViewModelProvider(
            this,
            ClientProfileViewModelFactory(requireContext())
        ).get(ClientProfileViewModel::class.java)
    }


    /**
     * Online, it starts the analytics screen with the forward transition. Offline, the dialog's
     * retry callback re-enters this method, so the network is checked again before launching.
     */
    private fun openAppAnalytics() {
        if (MyApplicationKt.isNetworkAvailable()) {
            requireActivity().startActivity(
                Intent(
                    requireActivity(),
                    AppAnalyticsActivityKt::class.java
                )
            )
            ImageLoader.startForwardTransition(requireActivity())
        } else {
            ImageLoader.showNoInternetDialog(requireActivity()) {
                openAppAnalytics()
            }
        }
    }

    /**
     * Does nothing unless the launching intent carries "APP_ID". On success, it takes entry 0 of
     * the returned list as the current app, fills the labels, then records the id and saves the
     * info. On error, only one message is acted on.
     */
    private fun loadAppDetails() {
        try {
            if (requireActivity().intent.hasExtra("APP_ID")) {
                val appId =
                    requireActivity().intent.getStringExtra("APP_ID")
                // getStringExtra returns null when the extra is not a String, so the !! throws
                // here. The catch below then logs the exception.
                getProfileViewModel().fetchAppDetails(appId!!, { data ->
                    currentAppInfo = data.value!![0]
                    // A view destroyed meanwhile is not written; the details are still kept.
                    if (view != null) {
                        ImageLoader.loadImage(
                            requireView().findViewById(ViewIds.PROFILE_LOGO),
                            currentAppInfo!!.logo,
                            requireActivity()
                        )
                        requireView().findViewById<MaterialTextView>(ViewIds.TXT_SETTINGS_APP_NAME).text =
                            (currentAppInfo!!.name)
                        requireView().findViewById<MaterialTextView>(ViewIds.TXT_SETTINGS_DESC)
                            .setText(currentAppInfo!!.desc)
                        requireView().findViewById<MaterialTextView>(ViewIds.TXT_SETTINGS_DESC).visibility = View.VISIBLE
                        requireView().findViewById<MaterialTextView>(ViewIds.TXT_SETTINGS_CUSTOMER_NAME)
                            .setText(
                                currentAppInfo!!.customer_name
                            )
                        requireView().findViewById<MaterialTextView>(ViewIds.TXT_SETTINGS_EMAIL)
                            .setText(currentAppInfo!!.email)
                        requireView().findViewById<MaterialTextView>(ViewIds.TXT_SETTINGS_WEBSITE)
                            .setText(currentAppInfo!!.website)
                        requireView().findViewById<MaterialTextView>(ViewIds.TXT_SETTINGS_APP_ID)
                            .setText(appId)
                    }
                    // Runs whether or not the view still exists, so Constants.APP_ID and the saved
                    // info follow the fetched app even after the screen is gone.
                    Constants.APP_ID = appId
                    getProfileViewModel().saveAppInfo(currentAppInfo!!)

                }) { throwable ->
                    when (throwable.message) {
                        "NO INTERNET CONNECTION" -> {
                            // Only the exact message "NO INTERNET CONNECTION" gets the retry
                            // dialog. Any other error ends without feedback.
                            ImageLoader.showNoInternetDialog(requireActivity()) {
                                loadAppDetails()
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            MyApplicationKt.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Fetches settings for whatever Constants.APP_ID holds at call time. Both callbacks are empty,
     * so this method does nothing with the result or the error. openLiveBroadcast calls it before
     * its permission checks.
     */
    private fun loadAppSettings() {
        try {
            getProfileViewModel().fetchAppSettings(
                Constants.APP_ID,
                { },
                { }
            )
        } catch (e: Exception) {
            MyApplicationKt.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Returns true when the permission is already granted, and also when an exception is thrown,
     * since the catch falls through to the final return. When the permission is missing, it asks
     * for both audio and camera and returns false; the answer arrives in
     * onRequestPermissionsResult.
     */
    private fun checkPermission(permission: String, permissionRequestCode: Int): Boolean {
        try {

            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                // Asks for both audio and camera at once
                requestPermissions(permissions,permissionRequestCode)
                return false
            }
        } catch (e: Exception) {
            MyApplicationKt.logException(e, true)
            e.printStackTrace()
        }
        return true
    }

    /**
     * The order is: clear the session view model, wipe the stored data, open the next screen, then
     * finish the host activity. Developer mode goes to PreviewSearchListActivity and any other
     * login goes to PreviewActivityKt. Because the host is finished, back does not return to this
     * profile.
     */
    private fun logoutUser(loggedInAsDeveloper:Boolean) {
        try {
            sessionViewModel.clearSession()
            clearSessionData()
            if (loggedInAsDeveloper) {
                startActivity(
                    Intent(
                        requireActivity(),
                        PreviewSearchListActivity::class.java
                    )
                )
            } else {
                startActivity(
                    Intent(
                        requireActivity(),
                        PreviewActivityKt::class.java
                    )
                )
            }
            ImageLoader.startBackTransition(requireActivity())
            requireActivity().finish()
        } catch (e: Exception) {
            MyApplicationKt.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Hides the Intercom launcher and logs Intercom out, resets AppState, then blanks the
     * language, login and tracking keys. "APP_ID" is removed from Preferences, while
     * EventTracker's "APP ID" is set to an empty string.
     */
    private fun clearSessionData() {
            Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE)
            Intercom.client().logout()
            AppState.clearInstance()
            Preferences.putString("selected_language","")
            EventTracker.put("APP ID","")
            Preferences.remove("APP_ID")
            Preferences.putString("CustomerEmailPrefs", "")
            Preferences.putString("CustomerPassword", "")
            EventTracker.put("USER EMAIL","")
            EventTracker.put("USER ID","")
            EventTracker.put("USER PASSWORD","")
            EventTracker.put("dontshowagain",false)
            // 2.toString() stores the text "2", not a number.
            EventTracker.put("APP VERSION",2.toString())
            EventTracker.put("CHECKOUT_ID","")

            // The wishlist is cleared and closed only while the app data still reports a current
            // user; otherwise the store is closed with the view.
            if (MyApplicationKt.getAppData().getCurrentUser() != null) {
                WishlistUtils.clear(wishlistStore)
                // This inner check reads CurrentUserHolder, a separate source from the app data
                // tested above. Its logout runs only when that holder also reports a user.
                if (CurrentUserHolder.getCurrentUser() != null)
                    CurrentUserHolder.logoutUser()
                wishlistStore.close()
            }
    }


    /**
     * Offline, the retry dialog re-enters this method. Online, it requests app settings first, so
     * the fetch starts even if permissions are then missing. Intercom's launcher is hidden before
     * the broadcast screen opens, and onResume shows it again.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private fun openLiveBroadcast() {
        try {
            if (MyApplicationKt.isNetworkAvailable()) {
                loadAppSettings()
                // From API 23 on, audio and camera are granted at runtime. On older versions they
                // come with the install, so the else branch launches directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    // && stops at the first check that returns false. For example, if audio is
                    // missing, camera is not checked, but the request already covers both, and a
                    // full grant re-runs this method.
                    if (  checkPermission(permissions[0], permissionRequestCode) && checkPermission(permissions[1], permissionRequestCode) ){
                        Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE)
                        requireActivity().startActivity(
                            Intent(
                                requireActivity(),
                                AgoraLiveBroadcastActivity::class.java
                            )
                        )
                        ImageLoader.startForwardTransition(requireActivity())
                    }
                } else {
                    Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE)
                    requireActivity().startActivity(
                        Intent(
                            requireActivity(),
                            AgoraLiveBroadcastActivity::class.java
                        )
                    )
                    ImageLoader.startForwardTransition(requireActivity())
                }
            } else {
                ImageLoader.showNoInternetDialog(requireActivity()) {
                    openLiveBroadcast()
                }
            }
        } catch (ex: Exception) {
            MyApplicationKt.logException(ex, true)
            ex.printStackTrace()
        }
    }

    /**
     * Copies the stored "APP ID" into Constants.APP_ID, overwriting any value set by
     * loadAppDetails, and passes it to the splash with preview=false. With nothing stored, both
     * get an empty string.
     */
    private fun openSplash() {
        if (MyApplicationKt.isNetworkAvailable()) {
            try {
                Constants.APP_ID =
                    EventTracker.get(
                        "APP ID",
                        ""
                    ).toString()
                Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE)
                startActivity(
                    Intent(
                        requireContext(),
                        SplashActivityKt::class.java
                    ).putExtra(
                        "preview",
                        false
                    ).putExtra(
                        "APP_ID",
                        Constants.APP_ID
                    )
                )
                ImageLoader.startForwardTransition(requireActivity())
            } catch (e: Exception) {
                MyApplicationKt.logException(e, true)
                e.printStackTrace()
            }
        } else {
            ImageLoader.showNoInternetDialog(requireActivity()) { openSplash() }
        }
    }

    /**
     * In developer mode it only shows a toast, whatever the network state. Otherwise it follows
     * the usual check-network-or-retry path to PushNotificationActivity.
     */
    private fun openPushNotifications() {
        if (EventTracker.get(
                "IS DEVELOPER MODE ENABLED",
                false
            ) as Boolean
        ) {
            Toast.makeText(
                requireContext(),
                getString(R.string.str_push_notification_disabled),
                Toast.LENGTH_LONG
            )
                .show()
        } else {
            if (MyApplicationKt.isNetworkAvailable()) {
                requireActivity().startActivity(
                    Intent(
                        requireActivity(),
                        PushNotificationActivity::class.java
                    )
                )
                ImageLoader.startForwardTransition(requireActivity())
            } else {
                ImageLoader.showNoInternetDialog(requireActivity()) {
                    openPushNotifications()
                }
            }
        }
    }

    /**
     * Sets up the session view model before any view exists, so the sign-out handler wired later
     * in setupViews can use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sessionViewModel = ViewModelProviders.of(this).get(SessionViewModel::class.java)
        lifecycle.addObserver(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_client_profile_fragment_kt, container, false)
    }

    /**
     * An empty grantResults array is delivered when the permission request is interrupted, so it
     * is treated as a denial.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray) {
        try {
                // openLiveBroadcast runs once, when every permission is granted; a denial shows
                // the toast and does not ask again.
                if ( grantResults.isEmpty() ||
                    grantResults.any { it != PackageManager.PERMISSION_GRANTED }
                ) {
                    Toast.makeText(
                        requireContext(),
                        "Need permissions " + Manifest.permission.RECORD_AUDIO + "/"  + Manifest.permission.CAMERA,
                        Toast.LENGTH_LONG
                    ).show()
                } else
                openLiveBroadcast()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the Intercom launcher each time the fragment resumes. This reverses the hides done
     * before launching other screens, and it runs after onViewCreated, so it also follows the hide
     * that setupViews does in developer mode.
     */
    override fun onResume() {
        super.onResume()
        Intercom.client().setLauncherVisibility(Intercom.Visibility.VISIBLE)
    }

    /**
     * setupViews needs the view this callback receives, because it reads everything through
     * requireView().
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /**
     * Opens the wishlist store first. In developer mode it shows the stored app type. It then
     * wires every click and fills the labels from the tracker cache, or fetches them when no app
     * name is cached. Finally it adjusts Intercom, the Play Store icon and the app-id label by
     * mode, and hides an empty description.
     */
    fun setupViews() {
        wishlistStore = WishlistStore(requireContext())
        // Comparing with == true gives false for a missing or non-Boolean value, whereas the later
        // reads use an `as Boolean` cast.
        if (EventTracker.get("IS DEVELOPER MODE ENABLED", false) == true) {
            // The tracker key comes from a string resource rather than a literal.
            val appTypeKey = resources.getString(R.string.sneak_peek_and_live_versions)
            val appType: String =
                EventTracker.get(
                    appTypeKey,
                    ""
                ) as String
            if (appType.isNotEmpty()) {
                requireView().findViewById<MaterialTextView>(ViewIds.TXT_SETTINGS_APP_TYPE)
                    .visibility = View.VISIBLE
                requireView().findViewById<MaterialTextView>(ViewIds.TXT_SETTINGS_APP_TYPE)
                    .text = appType
            }
        }
        requireView().findViewById<AppCompatImageView>(ViewIds.IMG_PALY_STORE)
            .setOnClickListener {
                try {
                    // An empty stored link shows the invalid-link toast. A link that no installed
                    // activity can open makes startActivity throw, which the catch answers with
                    // the same toast.
                    if (java.lang.String.valueOf(
                            EventTracker.getPreferences().getString(
                                "PLAY STORE LINK",
                                ""
                            )
                        ).isNotEmpty()
                    ) {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(
                                    java.lang.String.valueOf(
                                        EventTracker.getPreferences().getString(
                                            "PLAY STORE LINK",
                                            ""
                                        )
                                    )
                                )
                            )
                        )
                    } else {
                        StringUtils.showToast(
                            requireContext(),
                            getString(R.string.invalid_play_store_link)
                        )
                    }
                } catch (ex: Exception) {
                    MyApplicationKt.logException(ex, true)
                    StringUtils.showToast(
                        requireContext(),
                        getString(R.string.invalid_play_store_link)
                    )
                }
            }
        requireView().findViewById<AppCompatImageView>(ViewIds.IMG_SIGN_OUT)
            .setOnClickListener {
                // Developer mode signs out at once. Any other login must first confirm the warning
                // dialog, and choosing No does nothing.
                val loggedInAsDeveloper: Boolean =
                    EventTracker.get("IS DEVELOPER MODE ENABLED", false) as Boolean
                if (loggedInAsDeveloper) {
                    logoutUser(true)
                } else {
                    ImageLoader.showAlertDialog(
                        requireActivity(), resources.getString(R.string.logout_warning_message),
                        resources.getString(R.string.alert_positive_yes),
                        resources.getString(R.string.alert_negtive_no),
                        {
                            logoutUser(false)
                        },
                        { }
                    )
                }
            }

        requireView().findViewById<MaterialTextView>(ViewIds.TXT_SETTINGS_SPLASH_IMAGE)
            .setOnClickListener { openSplash() }
        requireView().findViewById<MaterialTextView>(ViewIds.TXT_SETTINGS_APP_ANALYTICS)
            .setOnClickListener { openAppAnalytics() }
        requireView().findViewById<MaterialTextView>(ViewIds.TXT_LIVE_STREAM)
            .setOnClickListener { openLiveBroadcast() }

        requireView().findViewById<MaterialTextView>(ViewIds.TXT_NOTIFICATIONS)
            .setOnClickListener {
                openPushNotifications()
            }
        // A non-empty cached "APP NAME" marks the details as already stored, so every label and
        // Constants.APP_ID come from the tracker. Without it, loadAppDetails fetches them, which
        // works only if the intent has "APP_ID".
        if ((EventTracker.get(
                "APP NAME",
                ""
            ).toString()).isNotEmpty()
        ) {
            requireView().findViewById<MaterialTextView>(ViewIds.TXT_SETTINGS_APP_NAME).text =
                (EventTracker.get(
                    "APP NAME",
                    ""
                ).toString())
            requireView().findViewById<MaterialTextView>(ViewIds.TXT_SETTINGS_APP_ID).text =
                (EventTracker.get(
                    "APP ID",
                    ""
                ).toString())
            requireView().findViewById<MaterialTextView>(ViewIds.TXT_SETTINGS_DESC).text =
                (EventTracker.get(
                    "DESC", ""
                ).toString())
            requireView().findViewById<MaterialTextView>(ViewIds.TXT_SETTINGS_CUSTOMER_NAME).text =
                (EventTracker.get(
                    "CUSTOMER NAME", ""
                ).toString())
            requireView().findViewById<MaterialTextView>(ViewIds.TXT_SETTINGS_EMAIL).text =
                (EventTracker.get(
                    "EMAIL",
                    ""
                ).toString())
            requireView().findViewById<MaterialTextView>(ViewIds.TXT_SETTINGS_WEBSITE).text =
                (EventTracker.get(
                    "WEBSITE", ""
                ).toString())
            ImageLoader.loadImage(
                requireView().findViewById(ViewIds.PROFILE_LOGO),
                EventTracker.get("LOGO", "")
                    .toString(),
                requireActivity()
            )
            Constants.APP_ID = (EventTracker.get(
                "APP ID",
                ""
            ).toString())
        } else {
            loadAppDetails()
        }
        if (EventTracker.get(
                "IS DEVELOPER MODE ENABLED",
                false
            ) as Boolean
        ) {
            Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE)
            // At 0.3 alpha the row looks disabled, but its click still reaches
            // openPushNotifications, which answers with a toast in developer mode.
            requireView().findViewById<LinearLayoutCompat>(ViewIds.LIL_PUSH_NOTIFICATION).alpha = 0.3f
            requireView().findViewById<AppCompatImageView>(ViewIds.IMG_PALY_STORE).visibility =
                View.VISIBLE

        } else {
            // Outside developer mode, client details are sent with the stored "APP ID" and
            // "EMAIL" values, each falling back to an empty string.
            getProfileViewModel().updateClientDetails(
                EventTracker.get("APP ID", "")
                    .toString(),
                EventTracker.get("EMAIL", "")
                    .toString()
            )
            requireView().findViewById<AppCompatImageView>(ViewIds.IMG_PALY_STORE).visibility =
                View.GONE
            // Hidden outside developer mode, although loadAppDetails and the cache branch still
            // set its text.
            requireView().findViewById<MaterialTextView>(ViewIds.TXT_SETTINGS_APP_ID).visibility =
                View.GONE
        }

        // The description is hidden when the stored value is empty; loadAppDetails shows it again
        // once it is fetched.
        if (EventTracker.get(
                "DESC",
                ""
            ).toString().isEmpty()
        ) {
            requireView().findViewById<MaterialTextView>(ViewIds.TXT_SETTINGS_DESC).visibility =
                View.GONE
        }
    }


    /**
     * The first call instantiates the lazy view model, so callers must be attached.
     */
    private fun getProfileViewModel(): ClientProfileViewModel {
        return profileViewModelLazy
    }


    /**
     * Pairs with the store opened in setupViews, so each created view gets one close when it is
     * destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        wishlistStore.close()
    }

}
