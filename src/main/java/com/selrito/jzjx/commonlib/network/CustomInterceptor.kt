/*
 * Stamps shared headers onto each outgoing OkHttp request: platform, app version, a school id when
 * UserPreferences holds a user, and an Authorization value picked by URL. These values are read on
 * every call, so the HttpConstants tokens and version must be set before requests go out.
 */
package com.selrito.jzjx.commonlib.network

import com.selrito.jzjx.commonlib.storage.preferences.UserPreferences
import com.selrito.jzjx.commonlib.utils.LogUtil
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class CustomInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val newRequest = request.newBuilder()
        val requestUrl = request.url.toString()
        // Login authenticates with the client credentials, every other call with the user token
        val token =
            if (requestUrl.contains(HttpConstants.API_LOGIN)) "Basic ${HttpConstants.defaultToken}" else "Bearer ${HttpConstants.baseToken}";
        // addHeader appends rather than replaces, so a request that already carries Authorization
        // ends up with two such headers.
        newRequest.addHeader("Authorization", token)
        newRequest.addHeader("platform", "1")
        newRequest.addHeader("version", HttpConstants.version)
        val userDetailInfo = UserPreferences.instance().userInfo
        if (userDetailInfo != null)
            newRequest.addHeader("SCHOOL-ID", userDetailInfo.schoolId.toString())
        LogUtil.i("HttpToken", requestUrl)
        return chain.proceed(newRequest.build())
    }
}
