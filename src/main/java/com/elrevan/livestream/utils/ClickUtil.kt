package com.elrevan.livestream.utils

import android.os.SystemClock

object ClickUtil {
    private const val MIN_CLICK_DELAY_TIME = 500L

    /**
     * Null until the first accepted click, so the very first call is never a double click.
     */
    private var lastClickTime: Long? = null

    /**
     * True when called again within 500 ms of the last accepted click. Only accepted clicks
     * restart the 500 ms window, so a burst of taps lets one through every 500 ms.
     */
    fun isFastDoubleClick(): Boolean {
        val time = SystemClock.elapsedRealtime()
        val last = lastClickTime
        if (last != null && time - last < MIN_CLICK_DELAY_TIME) {
            return true
        }
        lastClickTime = time
        return false
    }
}
