/*
 * Shows a two-column grid of replay videos for one category and fills it page by page. Once the
 * view exists, it reads the category and views-count flag from the activity intent, builds the
 * grid, adapter and endless-scroll listener, starts the shimmer placeholder and requests the first
 * page. Each later page is requested with startTime and cursorValue, both taken from the last
 * video of the previous page. New videos are appended to the adapter's list, and only the inserted
 * range is announced.
 */
package com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.shopleandco.R
import com.qualaro.robin.ViewIds
import com.qualaro.robin.kotlin.mvvm.factory.ReplayViewModelFactory
import com.qualaro.robin.kotlin.utils.EndlessScrollListener
import com.qualaro.robin.kotlin.utils.ImageLoader
import com.qualaro.robin.kotlin.liveVideo.viewModel.ReplayCollectionViewModel
import com.qualaro.robin.kotlin.replayLiveVideo.adapter.ReplayCollectionAdapter

class ReplayCollectionFragment : Fragment() {

    /**
     * Created in setupViews. loadVideos dereferences it with !!, so a call made before setup ends
     * in loadVideos' catch block.
     */
    var adapter: ReplayCollectionAdapter? = null
        private set
    private var scrollListener: EndlessScrollListener? = null

    /**
     * Paging keys stay empty until the first page succeeds. A non-empty startTime is also what
     * marks a load as a later page rather than the first.
     */
    var startTime: String = ""
    var cursorValue: String = ""

    /**
     * Built on first use and scoped to this fragment; the factory needs requireContext(), so the
     * fragment must already be attached.
     */
    private val viewModel: ReplayCollectionViewModel by lazy {
        ViewModelProvider(
            this,
            ReplayViewModelFactory(requireContext())
        ).get(ReplayCollectionViewModel::class.java)
    }

    private var category: String = ""
    /**
     * Passed unchanged to the adapter: 3f / 2f is 1.5.
     */
    private var aspectRatio: Float = 3f / 2f
    /**
     * Stays true unless the intent carries isViewsCountEnabled.
     */
    private var viewsCountEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    private fun loadVideos() {
        try {
            // Only later pages show the bottom spinner; the first load relies on the shimmer
            // instead.
            if (startTime.isNotEmpty())
                requireView().findViewById<LinearLayoutCompat>(ViewIds.llBottomLoading)
                    .visibility = View.VISIBLE
            // Read before the request so the insert starts at the old end. With 10 items and a
            // 6-video page, positions 10 to 15 are announced.
            val itemCount = adapter!!.itemCount
            viewModel.fetchVideos(category, startTime, cursorValue,
                onSuccess = { videoResponse ->
                    // A page that arrives after the view is gone is dropped; a new view asks again.
                    if (view == null) return@fetchVideos
                    if (videoResponse.status.equals("success") && videoResponse.videos!!.isNotEmpty()) {
                        hideShimmerLayout()
                        requireView().findViewById<LinearLayoutCompat>(ViewIds.llBottomLoading)
                            .visibility = View.GONE
                        // The last video's start_time and value become the keys for the next
                        // request, so each page continues from where the previous one ended.
                        startTime =
                            videoResponse.videos!![videoResponse.videos!!.size - 1]!!.start_time.toString()
                        cursorValue =
                            videoResponse.videos!![videoResponse.videos!!.size - 1]!!.`value`.toString()
                        // The list is mutated directly, so the range notification below must match
                        // exactly what was appended.
                        adapter!!.liveVideos.addAll(videoResponse.videos!!)
                        adapter!!.notifyItemRangeInserted(
                            itemCount,
                            videoResponse.videos!!.size
                        )
                    } else {
                        requireView().findViewById<LinearLayoutCompat>(ViewIds.llBottomLoading)
                            .visibility = View.GONE
                        // An empty page is the end of the list: nothing more is asked for. Only
                        // after at least one page has loaded does a failure show an alert, and
                        // dismissing it finishes the activity. An empty first page shows nothing
                        // and leaves the shimmer running.
                        if (startTime.isNotEmpty() && !videoResponse.status.equals("success"))
                            ImageLoader.helper.showAlert(
                                requireActivity(),
                                videoResponse.message ?: getString(R.string.intercom_something_went_wrong_try_again),
                                requireActivity().getString(R.string.alert_positive_ok)
                            ) {
                                requireActivity().finish()
                            }
                    }
                },
                onError = { throwable ->
                    if (view == null) return@fetchVideos
                    requireView().findViewById<LinearLayoutCompat>(ViewIds.llBottomLoading)
                        .visibility = View.GONE
                    if (throwable.message == "NO INTERNET CONNECTION") {
                        ImageLoader.helper.showRetryAlert(requireActivity()) {
                            loadVideos()
                        }
                    }
                }
            )

        } catch (e: Exception) {
            // Failures while starting the request, such as a null adapter, only hide the spinner
            // and are logged.
            requireView().findViewById<LinearLayoutCompat>(ViewIds.llBottomLoading)
                .visibility = View.GONE
            e.printStackTrace()
        }
    }

    /**
     * Runs on every successful page, not just the first, so it must tolerate an already hidden
     * placeholder.
     */
    private fun hideShimmerLayout() {
        requireView().findViewById<ShimmerFrameLayout>(ViewIds.sfReplayCollection).visibility =
            View.GONE
        requireView().findViewById<ShimmerFrameLayout>(ViewIds.sfReplayCollection).stopShimmer()
    }

    private fun showShimmerLayout() {
        requireView().findViewById<ShimmerFrameLayout>(ViewIds.sfReplayCollection).visibility =
            View.VISIBLE
        requireView().findViewById<ShimmerFrameLayout>(ViewIds.sfReplayCollection).startShimmer()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_replay_collection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupListeners()
    }

    fun setupViews() {
        try {
            requireActivity().run {
                if (intent.hasExtra("replayCategory")) {
                    // Without this extra, category stays empty and is sent to the view model as
                    // is.
                    category = intent.getStringExtra("replayCategory")!!
                }
                if (intent.hasExtra("isViewsCountEnabled")) {
                    viewsCountEnabled = intent.getBooleanExtra("isViewsCountEnabled", true)
                }
            }

            val context = requireContext()
            // Two columns per row.
            val layoutManager = GridLayoutManager(context, 2)
            val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.rvReplayCollection).apply {
                this.layoutManager = layoutManager
            }


            // The callback ignores the three values it receives and asks for the next page with
            // the current keys.
            scrollListener = EndlessScrollListener(layoutManager) { _, _, _ ->
                loadVideos()
            }
            adapter = ReplayCollectionAdapter(context, viewsCountEnabled, aspectRatio)
            recyclerView.adapter = adapter
            // Added only after the adapter is set, so scrolling cannot trigger a load against a
            // missing adapter.
            recyclerView.addOnScrollListener(scrollListener!!)

            // The shimmer is shown before the first request; only a non-empty successful page
            // hides it again.
            showShimmerLayout()
            loadVideos()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun setupListeners() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
