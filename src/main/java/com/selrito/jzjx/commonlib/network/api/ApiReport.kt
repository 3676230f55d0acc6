/*
 * Declares the Retrofit endpoints for exam reports, in-progress exam statistics and teacher or
 * holiday homework lists, each as a suspend function that returns its parsed bean. Callers get an
 * implementation from a Retrofit instance and call these methods from a coroutine. Because each
 * suspend function returns a body type, a non-2xx response is thrown as HttpException rather than
 * returned. A nullable @Query argument passed as null is left out of the URL, so those filters are
 * optional.
 */
package com.selrito.jzjx.commonlib.network.api

import com.jalrenex.lib.bean.StringBean
import com.selrito.jzjx.commonlib.data.server.hwk.NewHwkClassBean
import com.selrito.jzjx.commonlib.data.server.hwk.NewHwkPageBean
import com.selrito.jzjx.commonlib.data.server.hwk.VacationHwkPageBean
import com.selrito.jzjx.commonlib.data.server.report.ReportCommentBean
import com.selrito.jzjx.commonlib.data.server.report.ReportExamListBean
import com.selrito.jzjx.commonlib.data.server.report.ReportExamListParams
import com.selrito.jzjx.commonlib.data.server.report.ReportGoingExamBean
import com.selrito.jzjx.commonlib.data.server.report.ReportStuPaperBean
import com.selrito.jzjx.commonlib.data.server.report.ReportTempCommentAnlsBean
import com.selrito.jzjx.commonlib.data.server.report.ReportTempScoreRateBeanV2
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Every path starts with "/", so Retrofit resolves it against the host root and drops any path
 * segment in the base URL.
 */
interface ApiReport {
    /**
     * Both reportExamList variants call the same path: this one sends a RequestBody the caller has
     * already encoded, and the next lets the converter serialize ReportExamListParams.
     */
    @POST("/report/stat/reportpage")
    suspend fun reportExamList(
        @Body requestBody: RequestBody
    ): ReportExamListBean

    @POST("/report/stat/reportpage")
    suspend fun reportExamListJson(@Body params: ReportExamListParams): ReportExamListBean


    @GET("/report/statappexampaperevaluation/getstudentexampaper")
    suspend fun reportStuPapers(
        @Query("id") id: Int,
        @Query("classType") classType: Int?,
        @Query("classNum") classNum: String?,
        @Query("subjectId") subjectID: Int,
    ): ReportStuPaperBean


    @GET("/homework/homework/classes")
    suspend fun homeworkClassList(
        @Query("level") level: Int?,
        @Query("year") year: Int?,
        @Query("subjectId") subject: Int?
    ): NewHwkClassBean

    /**
     * isApp defaults to true, so ifMobile=true is sent unless the caller overrides it; current and
     * size are non-null and always sent, e.g. page 1 and limit 20 give current=1&size=20.
     */
    @GET("/homework/homework/page")
    suspend fun tchHomeworkPage(
        @Query("ifMobile") isApp: Boolean = true,
        @Query("sortType") sortType: Int?,
        @Query("teacherRoleType") role: Int?,
        @Query("schoolId") schoolID: Int?,
        @Query("level") level: Int?,
        @Query("subjectId") subject: Int?,
        @Query("year") year: Int?,
        @Query("classNums") classNum: String?,
        @Query("time") time: String?,
        @Query("type") type: Int?,
        @Query("verifyStatus") verify: Int?,
        @Query("keyword") keyword: String?,
        @Query("current") page: Int,
        @Query("size") limit: Int
    ): NewHwkPageBean

    /**
     * The holiday list sends the level filter as levelId, whereas tchHomeworkPage sends the same
     * kind of value as level.
     */
    @GET("/homework/holiday/page")
    suspend fun pageVacation(
        @Query("schoolId") schoolID: Int?,
        @Query("levelId") level: Int?,
        @Query("subjectId") subject: Int?,
        @Query("year") year: Int?,
        @Query("type") type: Int?,
        @Query("keyword") keyword: String?,
        @Query("current") page: Int,
        @Query("size") limit: Int
    ): VacationHwkPageBean


    /**
     * Declared as POST but carries only query parameters and no body; the StringBean result is
     * passed back unchanged.
     */
    @POST("/report/statoneexamexport/getAnswerSheetV2")
    suspend fun reportMarkedAnswerSheet(
        @Query("statId") statID: Int,
        @Query("subjectId") subjectID: Int,
        @Query("studentId") stuID: Int,
    ): StringBean

    @POST("/report/statexaming/get/exam/ing")
    suspend fun tempExamList(
        @Body body: RequestBody
    ): ReportGoingExamBean

    @POST("/report/statexaming/temp/questiondetailsanalysis")
    suspend fun tempQuAnalysis(
        @Body body: RequestBody
    ): ReportTempCommentAnlsBean

    @POST("/report/statexaming/temp/scoreratestatistics/V2")
    suspend fun tempScoreRateStatV2(
        @Body body: RequestBody
    ): ReportTempScoreRateBeanV2

    /**
     * quIndex is sent under the isObjective key and quType under type; all seven parameters are
     * non-null, so each request includes them.
     */
    @GET("/report/statappexampaperevaluation/answeranalysis")
    suspend fun reportCommentDetail(
        @Query("id") statID: Int,
        @Query("classNum") classNum: String,
        @Query("subjectId") subjectID: Int,
        @Query("isObjective") quIndex: Int,
        @Query("statClassId") statClassID: Int,
        @Query("statSchoolId") statSchoolID: Int,
        @Query("type") quType: Int
    ): ReportCommentBean

    @POST("/report/statexaming/temp/questiondetailsanalysis/V2")
    suspend fun tempQuAnalysisV2(@Body body: RequestBody): ReportCommentBean
}
