/*
 * Answers whether the device's active network is connected, using the system connectivity service.
 */
package com.elrevan.livestream.utils

import android.content.Context
import android.net.ConnectivityManager

object NetWorkUtil {
    /**
     * True when the active network is connected.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        // A missing service or no active network both give false.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
