package com.selrito.jzjx.commonlib.network.api

import com.jalrenex.lib.bean.BaseData
import com.selrito.jzjx.commonlib.data.local.ExamKngGraspBean
import com.selrito.jzjx.commonlib.data.server.ExamKngDetailBean
import com.selrito.jzjx.commonlib.data.server.ExamKngQuListBean
import com.selrito.jzjx.commonlib.data.server.exam.ExamPointKnowledgeBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 考试分析服务
 */
interface ApiAnaly {

    /**
     * 考试知识点掌握情况
     */
    @POST("/analy/analystatgrade/knowledge/masterinfo")
    suspend fun examKnowledgeGrasp(@Body body: RequestBody): ExamKngGraspBean


    /**
     * 考试分析-知识点列表
     */
    @POST("/analy/analystatgrade/knowledge/page")
    suspend fun examKngList(
        @Body body: RequestBody,
        @Query("current") current: Int,
        @Query("size") size: Int
    ): ExamPointKnowledgeBean

    /**
     * 不会知识点下的错题集|薄弱知识点
     */
    @POST("/analy/analystatgrade/question/page")
    suspend fun examKngQuList(@Body body: RequestBody): ExamKngQuListBean

    /**
     * 试卷-题目列表
     */
    @POST("/analy/analystatgrade/question/page")
    suspend fun getMistakeQuList(@Body body: RequestBody): ExamKngQuListBean

    /**
     * 批改正误
     */
    @GET("/analy/analystatgrade/question/correct")
    suspend fun correctMistake(
        @Query("questionId") quID: Int,
        @Query("is_correct") isCorrect: Int
    ): BaseData

    /**
     * 考试分析-知识点详情
     */
    @POST("/analy/analystatgrade/question/info")
    suspend fun examKngDetail(@Body body: RequestBody): ExamKngDetailBean
}
