package com.selrito.jzjx.commonlib.network.api

import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 独立服务
 */
interface ApiStandalone {
    /**
     * 上传异常信息
     */
    @POST("/standalone/extend/exception")
    suspend fun exception(@Body body: RequestBody): String
}
