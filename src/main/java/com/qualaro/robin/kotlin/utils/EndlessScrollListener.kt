package com.qualaro.robin.kotlin.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page once the list's last item is wholly on screen (after a scroll, or after
 * a layout when the list is shorter than the screen): onLoadMore(page, totalItemCount, view). It
 * asks once per page and again only after the list has grown, so an empty page (the end of the
 * list) or a failed one asks for nothing more.
 */
class EndlessScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val onLoadMore: (page: Int, totalItemCount: Int, view: RecyclerView?) -> Unit
) : RecyclerView.OnScrollListener() {
    private var currentPage = 0
    private var previousTotalItemCount = 0
    /**
     * Starts true, so nothing is asked until the first items arrive and the count grows.
     */
    private var loading = true

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        val totalItemCount = layoutManager.itemCount
        // Only growth since the last request ends the wait. Scrolls before that ask nothing, even
        // at the end.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }
        if (!loading && layoutManager.findLastCompletelyVisibleItemPosition() == totalItemCount - 1) {
            // Pages count from 1: the first request passes 1, the next 2.
            currentPage++
            onLoadMore(currentPage, totalItemCount, view)
            loading = true
        }
    }
}
