package com.jalrenex.report.api.report

import com.jalrenex.report.bean.newncee.cls.RankAnalysisBean
import com.jalrenex.report.bean.newncee.research.ClassSubjectAvgBean
import com.jalrenex.report.bean.newncee.research.RatioUnionBean
import com.jalrenex.report.bean.newncee.research.ScoreDistBean
import com.jalrenex.report.bean.newncee.research.ScoreGeneralBean
import com.jalrenex.report.bean.newncee.research.ScoreGeneralUnionBean
import com.jalrenex.report.bean.newncee.research.TopStuBean
import com.jalrenex.report.bean.newncee.research.TopStuUnionBean
import com.jalrenex.report.bean.normal.research.PaperAnalysisBean
import com.jalrenex.report.bean.normal.research.QuestionDiagnoseBean
import com.jalrenex.report.bean.normal.union.ScoreDistUnionBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

// 专题研究
interface ApiNewResearch {
    // 分数分布图
    @POST("/report/statnewgaokaoresearchreport/getresearchreportscoredistribution")
    suspend fun scoreDist(@Body body: RequestBody): ScoreDistBean

    // 成绩概况
    @GET("/report/statappnewgaokaoresearchreport/scoregeneralsituation")
    suspend fun scoreGeneral(
        @Query("id") statID: Int,
        @Query("subjectId") subjectID: Int
    ): ScoreGeneralBean

    // 高分优生
    @GET("/report/statappnewgaokaoresearchreport/topstudent")
    suspend fun topStudent(
        @Query("id") statID: Int,
        @Query("subjectId") subjectID: Int
    ): TopStuBean

    // 重点生
    @GET("/report/statappnewgaokaoresearchreport/focusonrankanalysis")
    suspend fun keyPointStu(
        @Query("id") statID: Int,
        @Query("viewSchoolId") schoolID: Int?,
        @Query("subjectId") subjectID: Int
    ): RankAnalysisBean

    // 班级整体水平
    @GET("/report/statappnewgaokaoresearchreport/scoreaverageclass")
    suspend fun classSubjectAvg(
        @Query("id") statID: Int,
        @Query("subjectId") subjectID: Int
    ): ClassSubjectAvgBean

    // 联考报告：成绩概况
    @GET("/report/statappunionnewresearchreport/scoregeneralsituation")
    suspend fun scoreGeneralUnion(
        @Query("id") statID: Int,
        @Query("viewSchoolId") schoolID: Int,
        @Query("subjectId") subjectID: Int
    ): ScoreGeneralUnionBean

    // 比例情况
    @GET("/report/statappunionnewresearchreport/ratiosituation")
    suspend fun ratioSituUnion(
        @Query("id") statID: Int,
        @Query("viewSchoolId") schoolID: Int,
        @Query("subjectId") subjectID: Int
    ): RatioUnionBean

    // 卷面分析
    @GET("/report/statappunionnewresearchreport/getresearchreportpaperanalypaperquality")
    suspend fun paperAnalysisUnion(
        @Query("id") statID: Int,
        @Query("viewSchoolId") schoolID: Int,
        @Query("subjectId") subjectID: Int
    ): PaperAnalysisBean

    // 分数分布图
    @POST("/report/statappunionnewresearchreport/getunionreportscoredistribution")
    suspend fun scoreDistUnion(
        @Query("viewSchoolId") schoolID: Int,
        @Body body: RequestBody,
    ): ScoreDistUnionBean

    // 单题诊断
    @GET("/report/statappunionnewresearchreport/getresearchreportpaperanalyquestiondiagquestionsingle")
    suspend fun questionDiagnoseUnion(
        @Query("id") statID: Int,
        @Query("viewSchoolId") schoolID: Int,
        @Query("subjectId") subjectID: Int,
        @Query("order") questionNum: String?,
        @Query("point") point: String?
    ): QuestionDiagnoseBean

    // 高分优生
    @GET("/report/statappunionnewresearchreport/topstudent")
    suspend fun frontUnion(
        @Query("id") statID: Int,
        @Query("viewSchoolId") schoolID: Int,
        @Query("subjectId") subjectID: Int
    ): TopStuUnionBean

    // 班级整体水平
    @GET("/report/statappunionnewresearchreport/scoreaverageclass")
    suspend fun classSubjectAvgUnion(
        @Query("id") statID: Int,
        @Query("viewSchoolId") schoolID: Int,
        @Query("subjectId") subjectID: Int
    ): ClassSubjectAvgBean
}
