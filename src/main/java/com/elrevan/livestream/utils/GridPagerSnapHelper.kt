package com.elrevan.livestream.utils

import android.view.View
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/**
 * Pages a horizontal grid (a GridLayoutManager with spanCount == row) by whole pages of
 * row * column items, each page starting at the left edge. For example, (2, 2) turns a two-row
 * grid into pages of four: items 0-3, 4-7, and so on. A fling moves one page at most.
 */
class GridPagerSnapHelper(row: Int, column: Int) : SnapHelper() {

    private val pageSize = row * column

    private var horizontalHelper: OrientationHelper? = null

    override fun calculateDistanceToFinalSnap(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View
    ): IntArray {
        val helper = getHorizontalHelper(layoutManager)
        return intArrayOf(helper.getDecoratedStart(targetView) - helper.startAfterPadding, 0)
    }

    /**
     * The first item of the page whose left edge is nearest the start of the list.
     */
    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        val helper = getHorizontalHelper(layoutManager)
        var closest: View? = null
        var closestDistance = Int.MAX_VALUE
        for (i in 0 until layoutManager.childCount) {
            val child = layoutManager.getChildAt(i) ?: continue
            if (layoutManager.getPosition(child) % pageSize != 0) {
                continue
            }
            val distance = Math.abs(helper.getDecoratedStart(child) - helper.startAfterPadding)
            if (distance < closestDistance) {
                closestDistance = distance
                closest = child
            }
        }
        return closest
    }

    /**
     * The page under the left edge is the current one. A fling to the left (velocityX > 0)
     * goes to the next page, a fling to the right goes back to the start of the current page.
     */
    override fun findTargetSnapPosition(
        layoutManager: RecyclerView.LayoutManager,
        velocityX: Int,
        velocityY: Int
    ): Int {
        val itemCount = layoutManager.itemCount
        if (itemCount == 0 || layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            return RecyclerView.NO_POSITION
        }
        val helper = getHorizontalHelper(layoutManager)
        var startMost: View? = null
        var startMostEdge = Int.MAX_VALUE
        for (i in 0 until layoutManager.childCount) {
            val child = layoutManager.getChildAt(i) ?: continue
            val edge = helper.getDecoratedStart(child)
            if (edge < startMostEdge) {
                startMostEdge = edge
                startMost = child
            }
        }
        if (startMost == null) {
            return RecyclerView.NO_POSITION
        }
        var page = layoutManager.getPosition(startMost) / pageSize
        if (velocityX > 0) {
            page++
        }
        val lastPage = (itemCount - 1) / pageSize
        return Math.min(page, lastPage) * pageSize
    }

    private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        val helper = horizontalHelper
        if (helper == null || helper.layoutManager != layoutManager) {
            return OrientationHelper.createHorizontalHelper(layoutManager)
                .also { horizontalHelper = it }
        }
        return helper
    }
}
