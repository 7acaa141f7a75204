package com.elrevan.livestream

/**
 * Build-wide switches.
 */
object AppConfig {
    /**
     * Logs requests and app messages, and tells the server apart each debugTime as another device.
     */
    const val debug = false
}
