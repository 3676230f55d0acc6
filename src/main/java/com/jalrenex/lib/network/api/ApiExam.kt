/*
 * Declares Retrofit suspend endpoints for exam management lists, score rates, marking progress,
 * class and school lookups, knowledge points and a mark-count switch. Both management lists return
 * ExamManageBean but post to different paths. Paths written without a leading slash resolve
 * against the base URL's path rather than its root.
 */
package com.jalrenex.lib.network.api

import com.jalrenex.lib.bean.exam.ExamClassNumBean
import com.jalrenex.lib.bean.exam.ExamCountSwitchBean
import com.jalrenex.lib.bean.exam.ExamManageBean
import com.jalrenex.lib.bean.exam.ExamProgressBean
import com.jalrenex.lib.bean.exam.ExamRateBean
import com.jalrenex.lib.bean.exam.ExamSubjectScoreRateBean
import com.jalrenex.lib.bean.exam.ExamUnionProgressBean
import com.jalrenex.lib.bean.exam.SchoolListBean
import com.jalrenex.lib.bean.exam.SearchKnowledgeData
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiExam {

    @POST("/exam/exam/tk/querypage")
    suspend fun unionExamManageList(@Body requestBody: RequestBody): ExamManageBean

    /**
     * Takes the same kind of request body and returns the same bean as the union list, under a
     * path with no leading slash.
     */
    @POST("exam/exam/querypage")
    suspend fun webMarkManageList(@Body requestBody: RequestBody): ExamManageBean

    @GET("/exam/exampaper/subjectsrateavg")
    suspend fun subjectScoreRate(): ExamSubjectScoreRateBean

    @GET("/exam/monitor/rate/list")
    suspend fun examRate(@Query("examId") examID: Int): ExamRateBean

    /**
     * Returns the response body as a plain String rather than a bean; a null classNum is left out
     * of the query.
     */
    @GET("exam/exam/getexamclassnumsubjectlist")
    suspend fun examSubjects(
        @Query("examId") examID: Int,
        @Query("classNum") classNum: String?
    ): String

    @GET("/exam/monitor/phone/detail")
    suspend fun examProgress(): ExamProgressBean

    @GET("exam/exam/getexamclassnumlist")
    suspend fun examClassNum(@Query("examId") examID: Int): ExamClassNumBean

    /**
     * The three nullable filters are omitted when null, so examPaperId is the only parameter every
     * call sends.
     */
    @GET("/exam/monitor/union/ratev2")
    suspend fun examUnionSchoolProgress(
        @Query("examPaperId") examPaperID: Int,
        @Query("groupId") groupID: Int?,
        @Query("readStatus") readStatus: Int?,
        @Query("schoolId") schoolID: Int?
    ): ExamUnionProgressBean

    @GET("exam/exam/get/schoollistbyexamid")
    suspend fun schoolList(@Query("examId") examID: Int): SchoolListBean

    @POST("/exam/exampaper/getquestionpoint")
    suspend fun getKnowledgePoint(@Body body: RequestBody): SearchKnowledgeData

    @GET("/exam/exam/markcount/tk")
    suspend fun examCountSwitch(@Query("examId") examID: Int): ExamCountSwitchBean
}
