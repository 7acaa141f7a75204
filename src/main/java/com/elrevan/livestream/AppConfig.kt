package com.elrevan.livestream

import com.elrevan.livestream.network.config.ServerUrl

/**
 * Build-wide switches.
 */
object AppConfig {
    /**
     * Logs requests and app messages, and tells the server apart each debugTime as another device.
     */
    const val debug = false

    /**
     * The bootstrap server: ServerUrl.serverIP, unless the system property livestream.server names
     * another (the server stand-in on this machine).
     */
    val serverIP: String
        get() = System.getProperty("livestream.server") ?: ServerUrl.serverIP
}
