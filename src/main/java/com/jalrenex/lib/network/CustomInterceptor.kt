/*
 * OkHttp interceptor that stamps every outgoing request with auth, client, device and school
 * headers, then watches the response for a 401. The bearer token and school ID come from
 * ProfileCache, while version and device ID come from HttpConstants, so those must be set before
 * requests for the headers to carry real values. Requests to the user-center enter path skip the
 * school header and the offline broadcast.
 */
package com.jalrenex.lib.network

import android.os.Build
import com.jalrenex.lib.receiver.FlowEventBus
import com.jalrenex.lib.receiver.OfflineInfo
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.util.ClientUtil
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.Response

class CustomInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {

        val originRequest = chain.request()
        val newRequest = originRequest.newBuilder()

        // 进入用户中心的请求：不加学校ID，401 时也不发下线通知
        val isUserCenterEnter = originRequest.url.toString().contains("/qa/usercenter/enter")

        // Authorization is added only when the caller set none and a cached token exists, so an
        // explicit header on the request always wins.
        if (originRequest.header("Authorization").isNullOrBlank() && !ProfileCache.getToken()
                .isNullOrBlank()
        ) {
            newRequest.addHeader("Authorization", "Bearer ${ProfileCache.getToken()}")
        }

        newRequest.addHeader("platform", "1")
        newRequest.addHeader("version", HttpConstants.version)
        newRequest.addHeader("flavor", ClientUtil.getFlavor())
        // Debug builds send neither the type nor the environment header.
        if (!ClientUtil.isDebug()) {
            newRequest.addHeader("type", "prod")
            newRequest.addHeader("environment", "prod")
        }
        // The deviceId header is left out while HttpConstants.deviceID is still null.
        HttpConstants.deviceID?.let { deviceId ->
            newRequest.addHeader("deviceId", deviceId)
        }
        newRequest.addHeader(
            "deviceModel",
            "${Build.BRAND}_${Build.MODEL}_${Build.VERSION.SDK_INT}"
        )

        if (!isUserCenterEnter) {
            ProfileCache.getSchoolID()?.let { schoolId ->
                newRequest.addHeader(
                    "SCHOOL-ID",
                    schoolId.toString()
                )
            }
        }

        val response = chain.proceed(newRequest.build())
        val code = response.code

        // The response is returned unchanged whatever its status; a 401 only triggers a side
        // event.
        if (code == 401 && !isUserCenterEnter) {
            // The post runs in a coroutine on the main dispatcher, so intercept returns without
            // waiting for subscribers of the "offline" event.
            MainScope().launch {
                FlowEventBus.post(
                    "offline",
                    OfflineInfo("您的账号在其他设备登录，已从本设备下线！", System.currentTimeMillis())
                )
            }
        }
        return response
    }
}
