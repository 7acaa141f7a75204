/*
 * Makes the horizontal ViewPager page vertically. It swaps each touch event's axes before the base
 * class sees it, and a page transformer undoes the sideways slide and moves pages up or down
 * instead.
 */
package com.elrevan.livestream.weight

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.viewpager.widget.ViewPager

class VerticalViewPager : ViewPager {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    /**
     * Paging runs on the horizontal axis inside the base class, so the vertical query returns the
     * base class's horizontal answer.
     */
    override fun canScrollVertically(direction: Int): Boolean {
        return super.canScrollHorizontally(direction)
    }

    private fun init() {
        setPageTransformer(true, VerticalPageTransformer())
        overScrollMode = OVER_SCROLL_NEVER
    }

    private class VerticalPageTransformer : PageTransformer {
        override fun transformPage(view: View, position: Float) {
            val width = view.width
            val height = view.height
            if (position < -1) {
                view.alpha = 0f
            } else if (position <= 1) {
                view.alpha = 1f
                // Example: at position 0.5 the base class has moved the page half a width
                // sideways; translationX of −0.5 × width cancels that, and translationY of 0.5 ×
                // height moves the page half a height down.
                view.translationX = width * -position
                val yPosition = position * height
                view.translationY = yPosition
            } else {
                view.alpha = 0f
            }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val intercepted = super.onInterceptTouchEvent(flipXY(ev))
        // The swap applied twice maps x back to x and y back to y, so callers get the event back
        // with its own coordinates.
        flipXY(ev)
        return intercepted
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return super.onTouchEvent(flipXY(ev)).also {
            flipXY(ev)
        }
    }

    /**
     * Mutates the event in place and scales each coordinate between width and height, so the edges
     * of one axis land on the edges of the other.
     */
    private fun flipXY(event: MotionEvent): MotionEvent {
        val width = this.width.toFloat()
        val height = this.height.toFloat()
        val x = event.y / height * width
        val y = event.x / width * height
        event.setLocation(x, y)
        return event
    }

    override fun canScrollHorizontally(direction: Int): Boolean {
        return false
    }
}
