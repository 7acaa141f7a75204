package com.elrevan.livestream.network.intercepter

import com.elrevan.livestream.utils.LogUtils
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Sends OkHttp's request and response log lines to the app log.
 */
class HttpLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        LogUtils.d("Http", message)
    }
}
