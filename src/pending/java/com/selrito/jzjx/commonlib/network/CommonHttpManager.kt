package com.selrito.jzjx.commonlib.network

import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.manager.ApiAuthManager
import com.jalrenex.lib.network.manager.ApiQaManager
import java.io.File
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

    // The older view models upload and change the avatar through this object; the lib managers do it.
    suspend fun uploadFile(file: File) = ApiQaManager.uploadFile(file)

    suspend fun editUserAvatar(avatar: String) = ApiAuthManager.editUserAvatar(avatar)
}
