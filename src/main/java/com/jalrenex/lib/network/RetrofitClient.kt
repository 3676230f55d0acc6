/*
 * Process-wide Retrofit singleton for API calls, created lazily and synchronized on first access
 * through instance or obtain(). Its OkHttp client runs CustomInterceptor on every call, uses
 * 30-second limits and retries on connection failure. The base URL is captured once here, so later
 * changes to the server override do not reach it.
 */
package com.jalrenex.lib.network

import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class RetrofitClient private constructor() {

    private val retrofit: Retrofit

    companion object {
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { RetrofitClient() }

        @JvmName("obtain")
        fun getInstance(): RetrofitClient = instance
    }

    init {
        val client = OkHttpClient.Builder()
            .connectionPool(ConnectionPool())
            .addInterceptor(CustomInterceptor())
            .connectTimeout(30, TimeUnit.SECONDS)
            .callTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()
        // Scalars comes before Gson so String bodies are treated as plain text; Retrofit uses the
        // first factory that accepts a type.
        retrofit = Retrofit.Builder().baseUrl(HttpConstants.getBaseUrl()).client(client)
            .addConverterFactory(ScalarsConverterFactory.create()) // Scalars 转换器
            .addConverterFactory(GsonConverterFactory.create()) // Gson 转换器
            .build()
    }

    fun <T> getServer(cls: Class<T>): T {
        return retrofit.create(cls)
    }
}
