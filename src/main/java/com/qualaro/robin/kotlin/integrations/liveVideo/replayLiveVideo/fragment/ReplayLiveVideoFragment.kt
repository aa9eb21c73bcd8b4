/*
 * Plays one replay and offers its products in a bottom sheet. On view creation, the fragment shows
 * the viewer count, wires the buttons, starts observing seek requests and asks the view model for
 * the replay. A successful answer fills products and campaignId and starts the video. Any failure
 * shows an alert whose action retries the load or closes the activity. The sheet shares this
 * fragment's view model, whose start time is what the player seeks to.
 */
package com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.VideoView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.qualaro.robin.kotlin.data.model.response.replay.ReplayVideo
import com.qualaro.robin.kotlin.livevideo.ProductsItem
import com.qualaro.robin.kotlin.liveVideo.viewModel.ReplayCollectionViewModel
import com.qualaro.robin.kotlin.mvvm.factory.ReplayViewModelFactory
import com.qualaro.robin.kotlin.utils.ImageLoader
import com.shopleandco.R

/**
 * Plays the replay chosen in the collection ([selectedReplayValue]) and offers its products in
 * [ReplayProductBottomSheetFragment]; a product's play button seeks the video to the moment the
 * product went live.
 */
class ReplayLiveVideoFragment : Fragment() {

    /**
     * These are static, so they must be set before the fragment is created, and they keep their
     * values after it is gone.
     */
    companion object {
        /** The replay to play and its viewer count, set by the collection before it opens this screen. */
        @JvmField
        var selectedReplayValue: String = ""
        /**
         * Held as text; a value that isn't a whole number shows as 0.
         */
        @JvmField
        var selectedReplayViewerCount: String = ""
    }

    /**
     * Scoped to this fragment, and built on first use. That use must come after attachment,
     * because requireContext throws before it.
     */
    private val viewModel: ReplayCollectionViewModel by lazy {
        ViewModelProvider(this, ReplayViewModelFactory(requireContext())).get(ReplayCollectionViewModel::class.java)
    }
    /**
     * Stays empty until a replay loads; until then, the products button does nothing.
     */
    private var products: List<ProductsItem?> = emptyList()
    /**
     * Passed to the product sheet alongside the products.
     */
    private var campaignId = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_replay_live_video, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The count is parsed as a whole number, so "1200" is formatted as a count, while an empty
        // or non-numeric value falls back to 0.
        view.findViewById<TextView>(R.id.tvReplayViewerCount).text =
            ImageLoader.formatCount(selectedReplayViewerCount.toLongOrNull() ?: 0)
        view.findViewById<View>(R.id.imgReplayBack).setOnClickListener { requireActivity().finish() }
        view.findViewById<View>(R.id.tvReplayProducts).setOnClickListener { openProducts() }
        // Observed with the view's lifecycle, so seek requests stop when the view is destroyed. A
        // value such as "75" means seconds and seeks to 75 * 1000 = 75000 ms; a null or
        // non-numeric value is ignored.
        viewModel.startTimeLiveData.observe(viewLifecycleOwner) { startTime ->
            val seconds = startTime?.toIntOrNull() ?: return@observe
            video().seekTo(seconds * 1000)
            video().start()
        }
        loadReplay()
    }

    /**
     * Looked up on every call, and requireView throws once the view is gone.
     */
    private fun video() = requireView().findViewById<VideoView>(R.id.vvReplayVideo)

    private fun loadReplay() {
        // Success requires status "success" and at least one video, and only the first video is
        // played. Otherwise an alert shows the backend message, or the fallback string, and its OK
        // closes the activity.
        viewModel.fetchReplay(selectedReplayValue,
            onSuccess = { response ->
                val replay = response.videos?.firstOrNull()
                if (response.status == "success" && replay != null) {
                    play(replay)
                } else {
                    ImageLoader.helper.showAlert(requireActivity(), response.message ?: getString(R.string.str_replay_not_available),
                        getString(R.string.alert_positive_ok)) { requireActivity().finish() }
                }
            },
            onError = { throwable ->
                if (throwable.message == "NO INTERNET CONNECTION") {
                    // Both alert types retry by calling loadReplay again.
                    ImageLoader.helper.showNoInternetAlert(requireActivity()) { loadReplay() }
                } else {
                    ImageLoader.helper.showRetryAlert(requireActivity()) { loadReplay() }
                }
            })
    }

    /**
     * Products and campaign are stored before playback, so the products button works from then on.
     */
    private fun play(replay: ReplayVideo) {
        products = replay.products.orEmpty()
        campaignId = replay.campaign_id.orEmpty()
        // The progress indicator stays until the video is prepared.
        video().setOnPreparedListener { requireView().findViewById<View>(R.id.pbReplayVideo).visibility = View.GONE }
        // A missing URL becomes an empty one.
        video().setVideoURI(Uri.parse(replay.video_url.orEmpty()))
        video().start()
    }

    private fun openProducts() {
        // Without products there is nothing to list, so no sheet opens.
        if (products.isEmpty()) return
        // The sheet receives this fragment's view model, whose startTimeLiveData is the one
        // observed above.
        val sheet = ReplayProductBottomSheetFragment(products, 0, false, campaignId, false, viewModel) { }
        sheet.show(requireActivity().supportFragmentManager, sheet.tag)
    }
}
