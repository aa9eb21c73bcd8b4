package com.qualaro.robin.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.qualaro.integrations.agora.ui.activity.AgoraLiveBroadcastActivity
import com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.activity.AudienceLiveVideoActivity
import com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.activity.ReplayCollectionActivity
import app.settings.AppConfig
import com.qualaro.robin.kotlin.checkout.CustomerSignIn
import com.qualaro.robin.kotlin.ui.clientprofile.activity.ClientProfileActivity
import com.qualaro.robin.kotlin.review.list.activity.ReviewListActivity
import com.qualaro.robin.kotlin.ui.myaccount.fragment.MyAccountFragmentKt
import com.shopleandco.R

/** The main screen: the app's name and one plain entry to each screen that nothing else opens. */
class MainFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_main, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tvMainTitle).text = AppConfig.APP_NAME
        view.findViewById<View>(R.id.btnMainLiveVideo).setOnClickListener {
            startActivity(Intent(requireContext(), AudienceLiveVideoActivity::class.java))
        }
        view.findViewById<View>(R.id.btnMainReplays).setOnClickListener {
            startActivity(Intent(requireContext(), ReplayCollectionActivity::class.java)
                .putExtra("collectionTitle", getString(R.string.replays)))
        }
        view.findViewById<View>(R.id.btnMainGoLive).setOnClickListener {
            startActivity(Intent(requireContext(), AgoraLiveBroadcastActivity::class.java))
        }
        view.findViewById<View>(R.id.btnMainClientProfile).setOnClickListener {
            startActivity(Intent(requireContext(), ClientProfileActivity::class.java).putExtra("APP_ID", AppConfig.APP_ID))
        }
        view.findViewById<View>(R.id.btnOpenReviews).setOnClickListener {
            startActivity(Intent(requireContext(), ReviewListActivity::class.java)
                .putExtra("productId", getString(R.string.reviews_entry_product_id)))
        }
        view.findViewById<View>(R.id.btnMainMyAccount).setOnClickListener { toggleMyAccount() }
    }

    /** Shows the my account screen below the entries (added the first time), or hides it when shown. */
    private fun toggleMyAccount() {
        // toggleMyAccount and showLoginPage look the fragment up by the tag it is added under;
        // with a different tag on either side, each tap would add another account fragment.
        val account = childFragmentManager.findFragmentByTag(AppConfig.BOTTOM_BAR_MY_ACCOUNT)
        val transaction = childFragmentManager.beginTransaction()
        when {
            account == null -> transaction.add(R.id.flMainMyAccount,
                MyAccountFragmentKt.newInstance(AppConfig.BOTTOM_BAR_MY_ACCOUNT, this), AppConfig.BOTTOM_BAR_MY_ACCOUNT)
            account.isHidden -> transaction.show(account)
            else -> transaction.hide(account)
        }
        // The transaction runs later, not at once; a commit after the state is saved throws
        // IllegalStateException.
        transaction.commit()
    }

    /**
     * The sign-in page: here the storefront sign-in stand-in (the app's own login is not in this code).
     * A good sign-in resumes the account page, as a login screen returning would, so it shows the user.
     */
    fun showLoginPage() = CustomerSignIn.show(requireActivity()) {
        // onResume is called directly, outside the lifecycle, so the page reloads with the
        // signed-in user; if the account page was never opened, nothing is resumed.
        childFragmentManager.findFragmentByTag(AppConfig.BOTTOM_BAR_MY_ACCOUNT)?.onResume()
    }
}
