/*
 * Retrofit endpoints for exam paper auditing: fetching a paper's questions and counts, saving one
 * review result, marking the audit complete, and listing audit tasks page by page. All of them are
 * suspend functions that return parsed beans.
 */
package com.jalrenex.audit.network

import com.jalrenex.audit.bean.AuditDetailBean
import com.jalrenex.audit.bean.AuditExamBean
import com.jalrenex.audit.bean.AuditNumberBean
import com.jalrenex.lib.bean.BaseData
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiAudit {

    @GET("resource/exampaperteacherreview/completeexamine/push")
    suspend fun finishAuditPush(@Query("examPaperId") examPaperID: Int): BaseData

    @GET("/resource/exampaper/examine/questions")
    suspend fun detailList(@Query("examPaperId") examPaperID: Int): AuditDetailBean

    @GET("/resource/exampaper/examine/number")
    suspend fun detailNumber(@Query("examPaperId") examPaperID: Int): AuditNumberBean

    /**
     * The body is built by the caller; ApiAudit only posts it.
     */
    @POST("/resource/exampaperteacherreview/save/result")
    suspend fun submitAudit(@Body body: RequestBody): BaseData

    /**
     * page and limit are sent as the current and size query parameters.
     */
    @GET("/resource/exampaper/task/list")
    suspend fun taskList(
        @Query("current") page: Int,
        @Query("size") limit: Int,
    ): AuditExamBean

}
