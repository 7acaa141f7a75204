package com.elrevan.livestream.weight.cards

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.elrevan.livestream.weight.cards.adapter.BaseAdapter
import kotlin.math.abs

/**
 * Swipe handling of the card deck. Only the top card (adapter position 0) can be swiped, up to
 * like it or down to skip it. A swiped card is removed from adapter and reported to the
 * listener set with setListener.
 */
class CardItemTouchCallback<T>(
    private val adapter: BaseAdapter<T>,
    private val recyclerView: RecyclerView
) : ItemTouchHelper.Callback() {

    companion object {
        /** onSwiping: the card is at rest. */
        const val SWIPING_NONE = 0

        /** onSwiping: the card is dragged up, towards like. */
        const val SWIPING_LIKE = 3

        /** onSwiping: the card is dragged down, towards skip. */
        const val SWIPING_SKIP = 4

        /** onSwiped: the card was swiped up, a like. */
        const val SWIPED_LIKE = 1

        /** onSwiped: the card was swiped down, a skip. */
        const val SWIPED_SKIP = 2
    }

    private var listener: OnSwipeListener<T>? = null

    fun setListener(listener: OnSwipeListener<T>) {
        this.listener = listener
    }

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        if (viewHolder.bindingAdapterPosition != 0) {
            return 0
        }
        return makeMovementFlags(0, ItemTouchHelper.UP or ItemTouchHelper.DOWN)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val swipedDirection = if (direction == ItemTouchHelper.UP) SWIPED_LIKE else SWIPED_SKIP
        val item = adapter.dataList[position]
        val extraFlag = if (adapter.dataList.size == 1) 1 else 0
        if (listener?.canSwipeAway(viewHolder, item, swipedDirection, extraFlag) == false) {
            // A changed item is bound again, which brings the card back on top.
            adapter.notifyItemChanged(position)
            listener?.onSwipeBlock(viewHolder, swipedDirection)
            return
        }
        adapter.dataList.removeAt(position)
        adapter.notifyItemRemoved(position)
        val restCount = adapter.dataList.size
        listener?.onSwiped(viewHolder, item, swipedDirection, restCount, extraFlag, position)
        if (restCount == 0) {
            listener?.onSwipedClear()
        }
    }

    /**
     * Reports the drag as a ratio of the swipe threshold distance, so ±1 means the card will
     * leave the deck when released. Also called while a released card returns to rest.
     */
    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) {
            return
        }
        val threshold = this.recyclerView.height * getSwipeThreshold(viewHolder)
        var ratio = if (threshold > 0) dY / threshold else 0f
        ratio = ratio.coerceIn(-1f, 1f)
        val direction = when {
            dY < 0 -> SWIPING_LIKE
            dY > 0 -> SWIPING_SKIP
            else -> SWIPING_NONE
        }
        listener?.onSwiping(viewHolder, ratio, direction)
    }

    /**
     * A card that stays in the deck (a cancelled or refused swipe) is reported at rest, so
     * anything faded in by onSwiping is reset.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        if (viewHolder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
            listener?.onSwiping(viewHolder, 0f, SWIPING_NONE)
        }
    }
}
