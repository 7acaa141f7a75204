/*
 * Debounces clicks with a one-second window shared by every caller through this object.
 */
package com.quamelio.imuilibrary.utils

/**
 *@description: Utils
 */

object Utils {
    private var lastClickTime: Long = 0
    private const val MIN_CLICK_DELAY_TIME = 1000

    fun isClickAllowed(): Boolean {
        var flag = false
        val currentClickTime = System.currentTimeMillis()
        if (currentClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            flag = true
        }
        // The timestamp updates even on rejected clicks, so repeated taps under one second apart
        // keep being refused.
        lastClickTime = currentClickTime
        return flag
    }
}
