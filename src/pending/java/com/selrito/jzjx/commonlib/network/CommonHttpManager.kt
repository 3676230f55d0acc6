package com.selrito.jzjx.commonlib.network

import com.jalrenex.lib.network.RetrofitClient
import okhttp3.ResponseBody

/**
 * Process-wide singleton; the service is created once when this object is first touched.
 */
object CommonHttpManager {
    /**
     * Built from the shared RetrofitClient, so it uses the same base URL and interceptors as other
     * services.
     */
    val service: CommonService = RetrofitClient.getInstance().getServer(CommonService::class.java)

    /**
     * Whole-file download without a range header; use the other overload to resume.
     */
    suspend fun download(url: String): ResponseBody = service.download(url)
}
