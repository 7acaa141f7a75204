package com.elrevan.livestream.weight.cards

import androidx.recyclerview.widget.RecyclerView

/**
 * Events of the card deck driven by CardItemTouchCallback. The direction codes are the
 * constants in CardItemTouchCallback's companion.
 */
interface OnSwipeListener<T> {

    /**
     * While the top card is dragged or returns. ratio runs from -1 (a full swipe up, towards
     * like) through 0 to 1 (a full swipe down, towards skip); direction is SWIPING_LIKE (3),
     * SWIPING_SKIP (4) or SWIPING_NONE (0) at rest.
     */
    fun onSwiping(viewHolder: RecyclerView.ViewHolder, ratio: Float, direction: Int)

    /**
     * After card t has left the deck and been removed from the adapter. direction is
     * SWIPED_LIKE (1) or SWIPED_SKIP (2), restCount the number of cards left, extraFlag 1 if t
     * was the last card, and position its former adapter position.
     */
    fun onSwiped(
        viewHolder: RecyclerView.ViewHolder,
        t: T,
        direction: Int,
        restCount: Int,
        extraFlag: Int,
        position: Int
    )

    /**
     * After onSwiped, when the swipe left no cards.
     */
    fun onSwipedClear()

    /**
     * Asked once card t has been swiped out, before it is removed from the adapter. false keeps
     * the card: it is put back on top and onSwipeBlock follows.
     */
    fun canSwipeAway(
        viewHolder: RecyclerView.ViewHolder,
        t: T,
        direction: Int,
        extraFlag: Int
    ): Boolean

    /**
     * A swipe that canSwipeAway refused.
     */
    fun onSwipeBlock(viewHolder: RecyclerView.ViewHolder, direction: Int)
}
