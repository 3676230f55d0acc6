package com.jalrenex.report.api.report

import com.jalrenex.report.bean.newncee.school.CombinationCategoryBean
import com.jalrenex.report.bean.newncee.union.BalanceUnionBean
import com.jalrenex.report.bean.newncee.union.ClassCompeteBean
import com.jalrenex.report.bean.newncee.union.CombinationCompeteBean
import com.jalrenex.report.bean.newncee.union.SubjectCompeteBean
import com.jalrenex.report.bean.normal.union.HighScoreMassBean
import com.jalrenex.report.bean.normal.union.ScoreDistUnionBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

// 联考新高考报告
interface ApiNewUnion {
    // 班级科目均衡分析
    @GET("/report/statappunionnewunionreport/getunionreportbalanceanalysis")
    suspend fun balanceAnalysis(
        @Query("id") statID: Int,
        @Query("viewSchoolId") schoolID: Int,
        @Query("eleccateSubjectId") categoryID: Int,
        @Query("classNums") classNums: String?,
        @Query("isAllClass") isAllClass: Int?,
        @Query("subjectId") subjectID: Int?
    ): BalanceUnionBean

    // 班级科目均衡分析，返回原始字符串
    @GET("/report/statappunionnewunionreport/getunionreportbalanceanalysis")
    suspend fun balanceAnalysisStr(
        @Query("id") statID: Int,
        @Query("viewSchoolId") schoolID: Int,
        @Query("eleccateSubjectId") categoryID: Int,
        @Query("classNums") classNums: String?,
        @Query("isAllClass") isAllClass: Int?,
        @Query("subjectId") subjectID: Int?
    ): String

    // 整体考情
    @GET("/report/statappunionnewunionreport/getunionreportoverallcompetitive")
    suspend fun combinationCompete(
        @Query("id") statID: Int,
        @Query("viewSchoolId") schoolID: Int,
        @Query("eleccateSubjectId") categoryID: Int,
        @Query("eleccombId") combinationID: Int
    ): CombinationCompeteBean

    // 班级竞争分析
    @GET("/report/statappunionnewunionreport/getunionreportclasscompetitivescoredetails")
    suspend fun classCompete(
        @Query("id") statID: Int,
        @Query("viewSchoolId") schoolID: Int,
        @Query("eleccateSubjectId") categoryID: Int
    ): ClassCompeteBean

    // 科目竞争分析
    @GET("/report/statappunionnewunionreport/getunionreportsubjectcompetitive")
    suspend fun subjectCompete(
        @Query("id") statID: Int,
        @Query("viewSchoolId") schoolID: Int,
        @Query("subjectId") subjectID: Int
    ): SubjectCompeteBean

    // 科目组合选项
    @GET("/report/stat/getstatunioneleccomboption")
    suspend fun combinationUnion(
        @Query("id") statID: Int,
        @Query("viewSchoolId") schoolID: Int,
        @Query("eleccateId") categoryID: Int,
        @Query("classNum") classNum: String?,
        @Query("hasCate") hasCate: Int? = 0,
        @Query("subjectId") subjectID: Int?
    ): CombinationCategoryBean

    // 分数分布图
    @POST("/report/statappunionnewunionreport/getunionreportscoredistribution")
    suspend fun scoreDist(
        @Query("viewSchoolId") schoolID: Int,
        @Body body: RequestBody
    ): ScoreDistUnionBean

    // 高分段学生分布
    @GET("/report/statappunionnewunionreport/getunionreporthighscorestudentdistribution")
    suspend fun highScoreMass(
        @Query("id") statID: Int,
        @Query("viewSchoolId") schoolID: Int,
        @Query("eleccateSubjectId") categoryID: Int,
        @Query("rank") rank: Int
    ): HighScoreMassBean
}
