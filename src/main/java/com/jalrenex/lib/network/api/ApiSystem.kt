/*
 * Declares Retrofit calls for streaming file downloads and for pushing the teacher's online
 * status.
 */
package com.jalrenex.lib.network.api

import com.jalrenex.lib.bean.BaseData
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiSystem {

    /**
     * 文件下载
     */

    @GET
    @Streaming
    suspend fun download(
        @Header("RANGE") start: String,
        @Url url: String
    ): ResponseBody

    @GET
    @Streaming
    suspend fun download(
        @Url url: String
    ): ResponseBody

    /**
     * 将学生在线的情况推送到学生端
     */
    @POST("/qa/qaonline/teacher/updatestatus/{status}")
    suspend fun lineStatus(@Path("status") status: Int): BaseData
}
