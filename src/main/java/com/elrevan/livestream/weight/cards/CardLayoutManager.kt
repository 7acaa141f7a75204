package com.elrevan.livestream.weight.cards

import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.min

/**
 * Lays the deck out as a stack: the first SHOW_COUNT cards sit centred on top of each other,
 * each one below the top a little smaller and lower, so their bottom edges peek out. The top
 * card (adapter position 0) is added last, so it draws above the others. Nothing scrolls; the
 * top card leaves only by a swipe, which touchHelper (the ItemTouchHelper attached to
 * recyclerView with a CardItemTouchCallback) detects by itself once the finger has moved past
 * the touch slop, so taps on the card still reach it.
 */
class CardLayoutManager(
    private val recyclerView: RecyclerView,
    private val touchHelper: ItemTouchHelper
) : RecyclerView.LayoutManager() {

    companion object {
        /** Cards laid out at once: the top one and two below it. */
        const val SHOW_COUNT = 3

        /** Each card below the top is 5% smaller than the one above. */
        const val SCALE_GAP = 0.05f

        /** Each card below the top is moved down by this much, in dp. */
        const val TRANSLATION_GAP_DP = 14f
    }

    private val translationGap = TRANSLATION_GAP_DP * recyclerView.resources.displayMetrics.density

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        val count = min(itemCount, SHOW_COUNT)
        // Bottom card first, so the top card ends up drawn last.
        for (position in count - 1 downTo 0) {
            val view = recycler.getViewForPosition(position)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val viewWidth = getDecoratedMeasuredWidth(view)
            val viewHeight = getDecoratedMeasuredHeight(view)
            val left = (width - viewWidth) / 2
            val top = (height - viewHeight) / 2
            layoutDecoratedWithMargins(view, left, top, left + viewWidth, top + viewHeight)
            view.scaleX = 1 - SCALE_GAP * position
            view.scaleY = 1 - SCALE_GAP * position
            view.translationY = translationGap * position
        }
    }
}
