/*
 * Holds two lazily built Retrofit instances over the shared OkHttpClient, each turning ServerApi
 * calls into RxJava 3 Observables with Gson-parsed bodies. retrofit takes its base URL from the
 * stored API URL, while firstRetrofit always uses AppConfig.serverIP. Each is checked for null,
 * then checked again inside a lock on the RetrofitClient class before it is built. Callers reach
 * them through serverApi and firstServerApi.
 */
package com.elrevan.livestream.network.client

import com.elrevan.livestream.network.config.ServerApi
import com.elrevan.livestream.AppConfig
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.AppPreferences

object RetrofitClient {
    private var retrofitInstance: Retrofit? = null
    private var firstRetrofitInstance: Retrofit? = null

    private val retrofit: Retrofit
        get() {
            if (retrofitInstance == null) {
                // The stored URL is read only when the instance is first built, so later changes
                // to it do not reach serverApi, which also caches its proxy.
                val apiUrl = AppPreferences.instance.apiUrl
                // A null or blank stored URL falls back to AppConfig.serverIP, the same base
                // firstRetrofit always uses.
                if (apiUrl.isNullOrBlank()) {
                    synchronized(RetrofitClient::class.java) {
                        if (retrofitInstance == null) {
                            retrofitInstance = Retrofit.Builder()
                                .baseUrl(AppConfig.serverIP)
                                .client(CustomOkHttpClient.client)
                                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                                .addConverterFactory(GsonConverterFactory.create())
                                .build()
                        }
                    }
                } else {
                    synchronized(RetrofitClient::class.java) {
                        if (retrofitInstance == null) {
                            retrofitInstance = Retrofit.Builder()
                                .baseUrl(apiUrl)
                                .client(CustomOkHttpClient.client)
                                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                                .addConverterFactory(GsonConverterFactory.create())
                                .build()
                        }
                    }
                }
            }
            return retrofitInstance!!
        }

    private val firstRetrofit: Retrofit
        get() {
            if (firstRetrofitInstance == null) {
                synchronized(RetrofitClient::class.java) {
                    if (firstRetrofitInstance == null) {
                        firstRetrofitInstance =
                            Retrofit.Builder()
                                .baseUrl(AppConfig.serverIP)
                                .client(CustomOkHttpClient.client)
                                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                                .addConverterFactory(GsonConverterFactory.create())
                                .build()
                    }
                }
            }
            return firstRetrofitInstance!!
        }

    /**
     * Created once on first access, so the base URL that retrofit picks at that moment stays in
     * use for the life of the process.
     */
    val serverApi: ServerApi by lazy {
        retrofit.create(ServerApi::class.java)
    }

    /**
     * Always uses the default server URL, ignoring the stored API URL
     */
    val firstServerApi: ServerApi by lazy {
        firstRetrofit.create(ServerApi::class.java)
    }
}
