/*
 * Exposes raw file download through the shared Retrofit client and forwards exception reports to
 * ApiCmsManager.
 */
package com.jalrenex.lib.network.manager

import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.api.ApiSystem
import okhttp3.ResponseBody

/**
 * 系统资源获取相关的网络请求管理类
 */
object ApiSystemManager : ApiManager() {

    private val api: ApiSystem = RetrofitClient.getInstance().getServer(ApiSystem::class.java)

    /**
     * Returns the ResponseBody unread, leaving the caller to read and close it.
     */
    suspend fun download(url: String): ResponseBody = api.download(url)

    /**
     * 上报异常信息（POST /standalone/extend/exception）
     */
    suspend fun sendException(info: String): String = ApiCmsManager.exception(info)

}
