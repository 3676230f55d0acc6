/*
 * Wraps each network response in an ApkResponseBody so the optional listener receives the total
 * length and running byte counts; a response with no body skips wrapping and the request proceeds
 * through the chain again.
 */
package com.selrito.jzjx.commonlib.utils.apk

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class ApkInterceptor @JvmOverloads
constructor(val apkListener: ApkListener? = null) : Interceptor {

    @Throws(IOException::class) override
    fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())
        if (originalResponse.body == null) {
            return chain.proceed(chain.request())
        }
        return originalResponse.newBuilder()
            .body(ApkResponseBody(originalResponse.body!!, apkListener))
            .build()
    }
}
