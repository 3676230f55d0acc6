/*
 * Declares the Retrofit calls behind the task list: the subjective marking tasks, their counts,
 * and an exam page queried by POSTing a body the caller builds.
 */
package com.jalrenex.marking.network

import com.jalrenex.marking.bean.ExamManageBean
import com.jalrenex.marking.bean.TaskBean
import com.jalrenex.marking.bean.TaskCountBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ApiTask {
    @GET("/mark/subjective/list")
    suspend fun taskList(): TaskBean

    @POST("/exam/exam/querypage")
    suspend fun examManage(@Body body: RequestBody): ExamManageBean

    @GET("mark/subjective/count")
    suspend fun taskCount(): TaskCountBean
}
