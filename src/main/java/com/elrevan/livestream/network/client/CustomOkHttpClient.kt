/*
 * Builds one OkHttpClient on the first read of client and hands back that same instance
 * afterwards, so every caller shares its interceptors, connection pool and timeouts. Each request
 * gets a JSON content type and a bearer token read from AppPreferences when the request runs.
 */
package com.elrevan.livestream.network.client

import com.elrevan.livestream.AppConfig
import com.elrevan.livestream.network.intercepter.HttpLogger
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import unnamed.AppPreferences

class CustomOkHttpClient {
    companion object {
        private var clientInstance: OkHttpClient? = null

        val client: OkHttpClient
            get() {
                if (clientInstance == null) {
                    create()
                }
                return clientInstance!!
            }

        private fun create() {
            val httpLoggingInterceptor = HttpLoggingInterceptor(HttpLogger())
            httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            // Keep the bearer token out of the request logs
            httpLoggingInterceptor.redactHeader("Authorization")

            val headerInterceptor: Interceptor = Interceptor { chain ->
                val original = chain.request()
                val builder = original.newBuilder()
                builder.addHeader("Content-Type", "application/json")
                // The token is read on each request, so a new login takes effect without
                // rebuilding the client.
                builder.addHeader("Authorization", "Bearer " + AppPreferences.instance.token)
                chain.proceed(builder.build()) }

            val builder = OkHttpClient.Builder()
            builder.addInterceptor(headerInterceptor)

            // DEBUG
            if (AppConfig.debug) {
                // As a network interceptor the logger sees the request as it is sent, after the
                // header interceptor has run, which is why the Authorization header needs
                // redacting.
                builder.addNetworkInterceptor(httpLoggingInterceptor)
            }

            builder.retryOnConnectionFailure(true)
            builder.readTimeout(15, TimeUnit.SECONDS)
            builder.connectTimeout(15, TimeUnit.SECONDS)

            clientInstance = builder.build()
        }
    }
}
