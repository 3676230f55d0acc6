/*
 * A second Retrofit singleton that matches RetrofitClient in interceptor, timeouts and converters
 * but turns off retry on connection failure. OkHttp therefore does not resend a request on its own
 * after a connection failure; the error goes straight to the caller. It is created lazily under
 * synchronization, and the base URL is fixed at construction.
 */
package com.jalrenex.lib.network

import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class SingleCommitClient private constructor() {

    private val retrofit: Retrofit

    companion object {
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { SingleCommitClient() }

        @JvmName("obtain")
        fun getInstance(): SingleCommitClient = instance
    }

    init {
        val client = OkHttpClient.Builder()
            .connectionPool(ConnectionPool())
            .addInterceptor(CustomInterceptor())
            .connectTimeout(30, TimeUnit.SECONDS)
            .callTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
            .build()
        retrofit = Retrofit.Builder().baseUrl(HttpConstants.getBaseUrl()).client(client)
            .addConverterFactory(ScalarsConverterFactory.create()) // Scalars 转换器
            .addConverterFactory(GsonConverterFactory.create()) // Gson 转换器
            .build()
    }

    fun <T> getServer(cls: Class<T>): T {
        return retrofit.create(cls)
    }
}
