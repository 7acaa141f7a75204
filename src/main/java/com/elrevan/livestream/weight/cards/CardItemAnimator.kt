package com.elrevan.livestream.weight.cards

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

/**
 * Item animator of the card deck. A card added to the deck (a new page, or an undone swipe put
 * back on top) grows from 80% and fades in to the size and alpha the layout gave it. Removals,
 * moves and changes are not animated: a removed card has already been swiped off screen, and
 * the stacked cards all share one position.
 */
class CardItemAnimator : SimpleItemAnimator() {

    private val pendingAdditions = ArrayList<RecyclerView.ViewHolder>()
    private val runningAdditions = ArrayList<RecyclerView.ViewHolder>()

    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        dispatchRemoveFinished(holder)
        return false
    }

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        endAnimation(holder)
        // The final values are those the layout manager just set; they are read back when the
        // animation starts.
        holder.itemView.alpha = 0f
        pendingAdditions.add(holder)
        return true
    }

    override fun animateMove(
        holder: RecyclerView.ViewHolder,
        fromX: Int,
        fromY: Int,
        toX: Int,
        toY: Int
    ): Boolean {
        dispatchMoveFinished(holder)
        return false
    }

    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder,
        newHolder: RecyclerView.ViewHolder?,
        fromLeft: Int,
        fromTop: Int,
        toLeft: Int,
        toTop: Int
    ): Boolean {
        dispatchChangeFinished(oldHolder, true)
        if (newHolder != null && newHolder !== oldHolder) {
            dispatchChangeFinished(newHolder, false)
        }
        return false
    }

    override fun runPendingAnimations() {
        if (pendingAdditions.isEmpty()) {
            return
        }
        val additions = ArrayList(pendingAdditions)
        pendingAdditions.clear()
        for (holder in additions) {
            val view = holder.itemView
            val scaleX = view.scaleX
            val scaleY = view.scaleY
            view.scaleX = scaleX * 0.8f
            view.scaleY = scaleY * 0.8f
            runningAdditions.add(holder)
            dispatchAddStarting(holder)
            view.animate()
                .alpha(1f)
                .scaleX(scaleX)
                .scaleY(scaleY)
                .setDuration(addDuration)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        view.animate().setListener(null)
                        view.alpha = 1f
                        view.scaleX = scaleX
                        view.scaleY = scaleY
                        if (runningAdditions.remove(holder)) {
                            dispatchAddFinished(holder)
                            dispatchFinishedWhenDone()
                        }
                    }
                })
                .start()
        }
    }

    override fun endAnimation(item: RecyclerView.ViewHolder) {
        // Cancelling a running addition calls its end listener, which finishes it.
        item.itemView.animate().cancel()
        if (pendingAdditions.remove(item) || runningAdditions.remove(item)) {
            item.itemView.alpha = 1f
            dispatchAddFinished(item)
            dispatchFinishedWhenDone()
        }
    }

    override fun endAnimations() {
        for (holder in ArrayList(pendingAdditions)) {
            endAnimation(holder)
        }
        for (holder in ArrayList(runningAdditions)) {
            endAnimation(holder)
        }
    }

    override fun isRunning(): Boolean {
        return pendingAdditions.isNotEmpty() || runningAdditions.isNotEmpty()
    }

    private fun dispatchFinishedWhenDone() {
        if (!isRunning) {
            dispatchAnimationsFinished()
        }
    }
}
