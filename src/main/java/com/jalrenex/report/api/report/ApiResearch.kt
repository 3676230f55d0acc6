/*
 * Declares the Retrofit endpoints for the research report of regular exams. Single-school calls
 * use the statresearchreport paths, and their union counterparts use the statunionresearchreport
 * paths, which add an optional pointSchoolId. topStudent is the exception: it points at a school
 * report path with schoolId. The score distribution calls are POSTs that take a caller-built
 * RequestBody in place of query parameters.
 */
package com.jalrenex.report.api.report

import com.jalrenex.report.bean.normal.ReportTopInfoBean
import com.jalrenex.report.bean.normal.research.DiagnoseListBean
import com.jalrenex.report.bean.normal.research.PaperAnalysisBean
import com.jalrenex.report.bean.normal.research.QuestionDiagnoseBean
import com.jalrenex.report.bean.normal.research.TopStudentResearchBean
import com.jalrenex.report.bean.normal.school.ScoreDistBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

// 专题研究
interface ApiResearch {
    /**
     * Only the body is sent, so the exam and subject ids must be inside the RequestBody built by
     * the caller; no query string is added.
     */
    @POST("/report/statresearchreport/getresearchreportscoredistribution")
    suspend fun scoreDist(@Body body: RequestBody): ScoreDistBean

    /**
     * Returns ReportTopInfoBean, the same bean that unionResearchReportInfo and the report-info
     * calls in ApiSchool return.
     */
    @GET("/report/statresearchreport/getresearchreporttopinfo")
    suspend fun researchReportInfo(
        @Query("id") statID: Int,
        @Query("subjectId") subjectID: Int
    ): ReportTopInfoBean

    //获取学校排名详情
    @GET("/report/statappschoolreport/topstudent")
    suspend fun topStudent(
        @Query("id") statID: Int,
        @Query("schoolId") schoolID: Int?,
        @Query("subjectId") subjectID: Int,
        @Query("classType") classType: Int?
    ): TopStudentResearchBean

    /*************** 卷面分析 start *************/
    @GET("/report/statresearchreport/getpaperquestionlist")
    suspend fun questionDiagnoseList(
        @Query("id") statID: Int,
        @Query("subjectId") subjectID: Int
    ): DiagnoseListBean

    @GET("/report/statresearchreport/getresearchreportpaperanalypaperquality")
    suspend fun paperAnalysis(
        @Query("id") statID: Int,
        @Query("subjectId") subjectID: Int
    ): PaperAnalysisBean

    /**
     * order and point are both optional. Passing questionNum = "3" and point = null sends only
     * order=3, and classType is likewise omitted when null. The union version below has no
     * classType parameter.
     */
    @GET("/report/statresearchreport/getresearchreportpaperanalyquestiondiagquestionsingle")
    suspend fun questionDiagnose(
        @Query("id") statID: Int,
        @Query("subjectId") subjectID: Int,
        @Query("order") questionNum: String?,
        @Query("point") point: String?,
        @Query("classType") classType: Int?
    ): QuestionDiagnoseBean

    /************* 联考专题研究 *********/
    @GET("/report/statunionresearchreport/getresearchreporttopinfo")
    suspend fun unionResearchReportInfo(
        @Query("id") statID: Int,
        @Query("pointSchoolId") schoolID: Int?,
        @Query("subjectId") subjectID: Int
    ): ReportTopInfoBean

    /**
     * Body-only like scoreDist and decoded into the same ScoreDistBean, so both results can be
     * shown by the same code.
     */
    @POST("/report/statunionresearchreport/getresearchreportscoredistribution")
    suspend fun unionScoreDist(@Body body: RequestBody): ScoreDistBean

    @GET("/report/statunionresearchreport/getpaperquestionlist")
    suspend fun unionQuestionDiagnoseList(
        @Query("id") statID: Int,
        @Query("pointSchoolId") schoolID: Int?,
        @Query("subjectId") subjectID: Int
    ): DiagnoseListBean

    @GET("/report/statunionresearchreport/getresearchreportpaperanalypaperquality")
    suspend fun unionPaperAnalysis(
        @Query("id") statID: Int,
        @Query("pointSchoolId") schoolID: Int?,
        @Query("subjectId") subjectID: Int
    ): PaperAnalysisBean

    /**
     * Same as questionDiagnose but scoped by pointSchoolId, which is omitted when null.
     */
    @GET("/report/statunionresearchreport/getresearchreportpaperanalyquestiondiagquestionsingle")
    suspend fun unionQuestionDiagnose(
        @Query("id") statID: Int,
        @Query("pointSchoolId") schoolID: Int?,
        @Query("subjectId") subjectID: Int,
        @Query("order") questionNum: String?,
        @Query("point") point: String?
    ): QuestionDiagnoseBean
}
