package com.elrevan.livestream.weight

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.math.abs
import kotlin.math.max

/**
 * Swipe-to-go-back for an Activity screen. bind() puts this layout in the place of contentView
 * and contentView inside it. A drag that starts within 24dp of the left edge moves the content
 * to the right with the finger. Released past a third of the width, the content slides out and
 * the Activity (the context given here) finishes; otherwise it slides back.
 */
class SlideBackLayout(context: Context, private val contentView: View) : FrameLayout(context) {

    private val edgeSize = 24 * resources.displayMetrics.density
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private var downX = 0f
    private var downY = 0f
    private var fromEdge = false
    private var dragging = false

    /**
     * Takes over contentView's position and layout params in its parent. Does nothing if
     * contentView has no parent yet.
     */
    fun bind() {
        val parent = contentView.parent as? ViewGroup ?: return
        val index = parent.indexOfChild(contentView)
        val params = contentView.layoutParams
        parent.removeView(contentView)
        addView(contentView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        parent.addView(this, index, params)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                fromEdge = ev.x <= edgeSize
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> checkDragStart(ev)
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            // Reached only when no child took the down; keep the gesture only if it starts at
            // the edge.
            MotionEvent.ACTION_DOWN -> return fromEdge
            MotionEvent.ACTION_MOVE -> {
                checkDragStart(ev)
                if (dragging) {
                    contentView.translationX = max(0f, ev.x - downX)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    release()
                }
                dragging = false
            }
        }
        return true
    }

    /**
     * A drag starts once an edge touch has moved right by more than the touch slop, and more
     * sideways than up or down.
     */
    private fun checkDragStart(ev: MotionEvent) {
        if (!fromEdge || dragging) {
            return
        }
        val dx = ev.x - downX
        val dy = ev.y - downY
        if (dx > touchSlop && dx > abs(dy)) {
            dragging = true
        }
    }

    private fun release() {
        if (contentView.translationX > width / 3f) {
            contentView.animate()
                .translationX(width.toFloat())
                .setDuration(200)
                .withEndAction { (context as? Activity)?.finish() }
                .start()
        } else {
            contentView.animate()
                .translationX(0f)
                .setDuration(200)
                .start()
        }
    }
}
