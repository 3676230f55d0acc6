/*
 * Declares Retrofit suspend endpoints for score analysis by knowledge point: paged knowledge
 * lists, question lists, mistake counts, marking a mistake corrected, mastery info and question
 * detail. The POST calls take a caller-built RequestBody, so the caller decides the body's shape,
 * and each call is decoded into its own bean type.
 */
package com.jalrenex.lib.network.api

import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.IntBean
import com.jalrenex.lib.bean.analy.ExamKngDetailBean
import com.jalrenex.lib.bean.analy.ExamKngGraspBean
import com.jalrenex.lib.bean.analy.ExamKngQuListBean
import com.jalrenex.lib.bean.analy.ExamPointKnowledgeBean
import com.jalrenex.lib.bean.homework.MistakeCountBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiAnaly {

    /**
     * Paging goes in the query string as current and size, while the filters travel in the body.
     */
    @POST("/analy/analystatgrade/knowledge/page")
    suspend fun examKngList(
        @Body body: RequestBody,
        @Query("current") current: Int,
        @Query("size") size: Int
    ): ExamPointKnowledgeBean

    @POST("/analy/analystatgrade/question/page")
    suspend fun getMistakeQuList(@Body body: RequestBody): ExamKngQuListBean

    @GET("/analy/analystatgrade/student/error/count")
    suspend fun mistakeCount(): IntBean

    /**
     * Retrofit leaves a null query parameter out of the URL, so passing both bounds as null sends
     * no score-rate range at all.
     */
    @GET("/analy/analystatgrade/student/error/count/v2")
    suspend fun mistakeCountV2(
        @Query("scoreRateMin") scoreRateMin: Double?,
        @Query("scoreRateMax") scoreRateMax: Double?
    ): MistakeCountBean

    /**
     * Same path and return type as getMistakeQuList; the two differ only by name.
     */
    @POST("/analy/analystatgrade/question/page")
    suspend fun examKngQuList(@Body body: RequestBody): ExamKngQuListBean

    @GET("/analy/analystatgrade/question/correct")
    suspend fun correctMistake(
        @Query("questionId") quID: Int,
        @Query("is_correct") isCorrect: Int
    ): BaseData

    @POST("/analy/analystatgrade/knowledge/masterinfo")
    suspend fun examKnowledgeGrasp(@Body body: RequestBody): ExamKngGraspBean

    @POST("/analy/analystatgrade/question/info")
    suspend fun examKngDetail(@Body body: RequestBody): ExamKngDetailBean
}
