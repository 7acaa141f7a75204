/*
 * Swallows IllegalArgumentException thrown while the pager decides whether to intercept a touch.
 * In that case it reports no interception instead of crashing.
 */
package com.quamelio.imuilibrary.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 *@description: PhotoViewPager
 */

class PhotoViewPager : ViewPager {
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attr: AttributeSet) : super(context, attr) {}

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            false
        }
    }
}
