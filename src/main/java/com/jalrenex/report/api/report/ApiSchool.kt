/*
 * Declares the Retrofit endpoints for the grade report of regular exams. The statappschoolreport
 * GETs take the exam id plus schoolId, subjectId and an optional classType. The statschoolreport
 * and statunionschoolreport calls are split between single-school and union, and each pair shares
 * its return bean. The balance analysis and score distribution calls are POSTs whose filters
 * travel only in the caller-built RequestBody.
 */
package com.jalrenex.report.api.report

import com.jalrenex.report.bean.normal.ReportTopInfoBean
import com.jalrenex.report.bean.normal.school.BalanceAnalysisBean
import com.jalrenex.report.bean.normal.school.ClassSituAvgBean
import com.jalrenex.report.bean.normal.school.OnlineSituBean
import com.jalrenex.report.bean.normal.school.ScoreDistBean
import com.jalrenex.report.bean.normal.school.StuLevelDistBean
import com.jalrenex.report.bean.normal.school.SubjectScoreGeneralBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

// 年级报告
interface ApiSchool {
    // 整体情况
    @GET("/report/statappschoolreport/scoregeneralsituation")
    suspend fun scoreGeneral(
        @Query("id") statID: Int,
        @Query("schoolId") schoolID: Int?,
        @Query("subjectId") subjectID: Int
    ): SubjectScoreGeneralBean
    // 比例情况
    @GET("/report/statappschoolreport/ratiosituation")
    suspend fun ratioSitu(
        @Query("id") statID: Int,
        @Query("schoolId") schoolID: Int?,
        @Query("subjectId") subjectID: Int,
        @Query("classType") classType: Int?
    ): StuLevelDistBean
    // 上线情况
    @GET("/report/statappschoolreport/onlinesituation")
    suspend fun onlineSitu(
        @Query("id") statID: Int,
        @Query("schoolId") schoolID: Int?,
        @Query("subjectId") subjectID: Int,
        @Query("classType") classType: Int?
    ): OnlineSituBean
    // 各班均分情况
    @GET("/report/statappschoolreport/scoreaverageclass")
    suspend fun classScoreAvg(
        @Query("id") statID: Int,
        @Query("schoolId") schoolID: Int?,
        @Query("subjectId") subjectID: Int,
        @Query("classType") classType: Int?
    ): ClassSituAvgBean

    // 班级科目均衡分析
    @POST("/report/statschoolreport/getschoolreportclassandcubject")
    suspend fun balanceAnalysis(
        @Body body: RequestBody
    ): BalanceAnalysisBean

    /**
     * Sends only the exam id, with no school parameter. The union version below adds the optional
     * pointSchoolId.
     */
    @GET("/report/statschoolreport/getschoolreporttopinfo")
    suspend fun schoolReportInfo(
        @Query("id") statID: Int
    ): ReportTopInfoBean

    /**
     * Body-only POST. The endpoint path itself contains a slash segment after
     * getschoolreportsummary, so this call and its union twin below differ only by the path
     * prefix.
     */
    @POST("/report/statschoolreport/getschoolreportsummary/scoredistribution")
    suspend fun scoreDist(@Body body: RequestBody): ScoreDistBean

    /**
     * pointSchoolId is dropped from the query when null, which leaves the same parameters as
     * schoolReportInfo.
     */
    @GET("/report/statunionschoolreport/getschoolreporttopinfo")
    suspend fun unionSchoolReportInfo(
        @Query("id") statID: Int,
        @Query("pointSchoolId") schoolID: Int?
    ): ReportTopInfoBean

    /**
     * Union twin of balanceAnalysis. It returns the same BalanceAnalysisBean, and all of its
     * filters must be in the body.
     */
    @POST("/report/statunionschoolreport/getschoolreportclassandcubject")
    suspend fun unionBalanceAnalysis(
        @Body body: RequestBody
    ): BalanceAnalysisBean

    /**
     * Decoded into the same ScoreDistBean as scoreDist, with all of its inputs carried in the
     * body.
     */
    @POST("/report/statunionschoolreport/getschoolreportsummary/scoredistribution")
    suspend fun unionScoreDistSchool(@Body body: RequestBody): ScoreDistBean
}
