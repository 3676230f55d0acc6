/*
 * OkHttp interceptor that rejects a request whose URL string is already in flight, and otherwise
 * adds authorization, client, device and school headers before proceeding. requestMap, guarded by
 * synchronizing on itself, records each admitted URL with its start time. The finally block
 * removes the entry once the call returns or fails, so a URL is blocked only while an earlier call
 * for it is running. A 401 response launches a logout and an "offline" FlowEventBus event on
 * MainScope, and the response is still returned to the caller.
 */
package com.jalrenex.lib.network

import com.jalrenex.lib.receiver.FlowEventBus
import com.jalrenex.lib.receiver.OfflineInfo
import com.jalrenex.lib.storage.UserPreferences
import com.jalrenex.lib.util.ClientUtil
import java.io.IOException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.Response

class CustomInterceptorV2 : Interceptor {
    private val requestMap = mutableMapOf<String?, Long>()
    override fun intercept(chain: Interceptor.Chain): Response {
        val url = chain.request().url
        val urlString = url.toString()
        val nowTime = System.currentTimeMillis()
        try {
            // Checks and claims the URL in one synchronized step, so two concurrent calls for the
            // same URL cannot both be admitted.
            val inFlight = synchronized(requestMap) {
                (requestMap.isNotEmpty() && requestMap.containsKey(urlString))
                    .also { if (!it) requestMap[urlString] = nowTime }
            }
            if (inFlight) {
                // A duplicate cancels its own call and fails with IOException instead of reaching
                // the server.
                chain.call().cancel()
                //取消当前请求
                throw IOException("cancel")
            } else {
                synchronized(requestMap) { requestMap[urlString] = nowTime }
                val request = chain.request()
                val requestBuilder = request.newBuilder()
                // An Authorization header set by the caller is kept; the stored token is added
                // only when none is present and the token is non-blank.
                if (request.header("Authorization").isNullOrBlank() && HttpConstants.token.isNotBlank()) {
                    requestBuilder.addHeader(
                        "Authorization",
                        "Bearer " + HttpConstants.token
                    )
                }
                requestBuilder.addHeader("platform", "1")
                requestBuilder.addHeader("version", HttpConstants.version)
                requestBuilder.addHeader("flavor", ClientUtil.getFlavor())
                // The prod type and environment headers are sent only from non-debug builds.
                if (!ClientUtil.isDebug) {
                    requestBuilder.addHeader("type", "prod")
                    requestBuilder.addHeader("environment", "prod")
                }
                HttpConstants.deviceID?.let { requestBuilder.addHeader("deviceId", it) }
                requestBuilder.addHeader(
                    "deviceModel",
                    "${android.os.Build.BRAND}_${android.os.Build.MODEL}_${android.os.Build.VERSION.SDK_INT}"
                )
                val user = UserPreferences.instance().userInfo
                // SCHOOL-ID is sent only when user info is stored.
                user?.let {
                    requestBuilder.addHeader(
                        "SCHOOL-ID",
                        user.schoolId.toString()
                    )
                }

                return chain.proceed(requestBuilder.build())
                    .also {
                        if (it.code == 401) {
                            // This runs asynchronously, so the 401 response reaches the caller
                            // before logout finishes.
                            MainScope().launch {
                                UserPreferences.instance().logout()
                                FlowEventBus.post(
                                    "offline",
                                    OfflineInfo(
                                        "您的账号在其他设备登录，已从本设备下线！",
                                        System.currentTimeMillis()
                                    )
                                )
                            }
                        }
                    }
            }
        } finally {
            synchronized(requestMap) {
                // Releases the URL claim so later requests for the same URL are admitted again.
                if (requestMap.containsKey(urlString) && requestMap.containsValue(nowTime)) {
                    requestMap.remove(urlString)
                }
            }
        }
    }
}
