package com.calvonex.hybwg.m.view

import android.support.v7.widget.RecyclerView

/**
 * Makes a RecyclerView scroll one page (its own width, or height when it scrolls vertically) at a
 * time: a fling turns to the next or previous page, and a drag released without a fling settles
 * on the nearest page.
 */
class PagingScrollHelper {

    private lateinit var recyclerView: RecyclerView
    /** Scroll offset of the page being left: where the list last rested or a drag began. */
    private var startOffset = 0
    private var dragging = false

    fun setUpRecycleView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        recyclerView.onFlingListener = object : RecyclerView.OnFlingListener() {
            override fun onFling(velocityX: Int, velocityY: Int): Boolean {
                if (pageSize() <= 0) return false
                dragging = false
                val velocity = if (horizontal()) velocityX else velocityY
                // From the end of the list, which may lie inside a page, back goes to that page's start.
                val page = startOffset / pageSize()
                val back = (startOffset + pageSize() - 1) / pageSize() - 1
                scrollToPage(if (velocity > 0) page + 1 else if (velocity < 0) back else page)
                return true
            }
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    startOffset = offset()
                    dragging = true
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (dragging) {
                        dragging = false
                        // The end of the list is a resting place too, even when it is not a whole page.
                        if (pageSize() > 0 && offset() < maxOffset()) scrollToPage((offset() + pageSize() / 2) / pageSize())
                    } else {
                        startOffset = offset()
                    }
                }
            }
        })
    }

    private fun horizontal() = recyclerView.layoutManager?.canScrollHorizontally() == true

    private fun pageSize() = if (horizontal()) recyclerView.width else recyclerView.height

    private fun offset() = if (horizontal()) recyclerView.computeHorizontalScrollOffset() else recyclerView.computeVerticalScrollOffset()

    private fun maxOffset() = (if (horizontal()) recyclerView.computeHorizontalScrollRange() - recyclerView.computeHorizontalScrollExtent()
    else recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent()).coerceAtLeast(0)

    private fun scrollToPage(page: Int) {
        val distance = (page * pageSize()).coerceIn(0, maxOffset()) - offset()
        if (horizontal()) recyclerView.smoothScrollBy(distance, 0) else recyclerView.smoothScrollBy(0, distance)
    }
}
