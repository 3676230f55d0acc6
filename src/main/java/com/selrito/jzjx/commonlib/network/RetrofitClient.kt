/*
 * Lazily builds a single Retrofit instance that routes every call through CustomInterceptor and
 * HttpConstants.baseUrl, and getServer hands out service implementations from it. Scalars is
 * registered before Gson, so String and primitive bodies are handled as raw text and Gson handles
 * the other types.
 */
package com.selrito.jzjx.commonlib.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class RetrofitClient private constructor() {

    private val retrofit: Retrofit

    init {
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(CustomInterceptor())
            .build()

        retrofit = Retrofit.Builder()
            .baseUrl(HttpConstants.baseUrl)
            .client(okHttpClient)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun <T> getServer(serverClass: Class<T>): T = retrofit.create(serverClass)

    companion object {
        val instance: RetrofitClient by lazy {
            RetrofitClient()
        }
    }
}
