/*
 * Declares Retrofit suspend endpoints for homework sheet info, paged student completion reports,
 * per-question answers, original URL lookup, linked micro-class knowledge, and a batch answer
 * update. Most calls identify the homework by an Int hwId query parameter. mistakeMicCls sits
 * under the analysis path yet returns the same MicClsKnowledgeBean as micClsHwKnowledge.
 */
package com.jalrenex.lib.network.api

import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.StringBean
import com.jalrenex.lib.bean.homework.HomeworkBaseInfoBean
import com.jalrenex.lib.bean.homework.HomeworkQuestionDetailBean
import com.jalrenex.lib.bean.homework.MicClsKnowledgeBean
import com.jalrenex.lib.bean.homework.StuHomeworkCmtPageBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiLibHomework {

    @GET("/homework/hwrecord/get/hwsheet")
    suspend fun baseInfo(
        @Query("hwId") homeworkID: Int
    ): HomeworkBaseInfoBean

    /**
     * Every filter is nullable and dropped when null; only page and limit, sent as current and
     * size, are required.
     */
    @GET("/homework/report/mobile/page")
    suspend fun stuHomeworkCmtPage(
        @Query("level") level: Int?,
        @Query("subjectId") subject: Int?,
        @Query("year") year: Int?,
        @Query("keyword") keyword: String?,
        @Query("classNum") classNum: String?,
        @Query("studentId") studentID: Int?,
        @Query("time") time: String?,
        @Query("isComplete") isComplete: Int?,  // 1->已提交 0->未提交
        @Query("current") page: Int,
        @Query("size") limit: Int
    ): StuHomeworkCmtPageBean

    /**
     * The detail id is a Long, unlike the Int homework ids, and is sent together with the sheet's
     * uuid.
     */
    @GET("/homework/homeworksheet/getAnswer")
    suspend fun homeworkQuestionDetailComment(
        @Query("id") sheetDetailID: Long,
        @Query("uuid") sheetUUID: String
    ): HomeworkQuestionDetailBean

    @GET("/homework/hwrecord/getoriginalurl")
    suspend fun homeworkOriginUrl(
        @Query("hwId") homeworkID: Int,
        @Query("groupId") groupID: String
    ): StringBean

    @GET("/homework/report/xuekevideo")
    suspend fun micClsHwKnowledge(
        @Query("hwId") homeworkID: Int
    ): MicClsKnowledgeBean

    /**
     * Takes all knowledge ids as one String query value, which is sent as given.
     */
    @GET("/analy/analystatgrade/student/error/weike")
    suspend fun mistakeMicCls(
        @Query("knowledgeIds") knowledgeIds: String
    ): MicClsKnowledgeBean

    @POST("/homework/hwrecord/full/batch/update/student/answer")
    suspend fun editAnswerWhole(@Body body: RequestBody): BaseData
}
