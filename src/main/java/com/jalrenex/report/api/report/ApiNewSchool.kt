package com.jalrenex.report.api.report

import com.jalrenex.report.bean.newncee.cls.RankAnalysisBean
import com.jalrenex.report.bean.newncee.school.BalanceAnalysisBean
import com.jalrenex.report.bean.newncee.school.BalanceCombinationBean
import com.jalrenex.report.bean.newncee.school.BalanceSubjectBean
import com.jalrenex.report.bean.newncee.school.ClassAvgDistUnionBean
import com.jalrenex.report.bean.newncee.school.ClassScoreAvgBean
import com.jalrenex.report.bean.newncee.school.CombinationCategoryBean
import com.jalrenex.report.bean.newncee.school.CombinationGeneralBean
import com.jalrenex.report.bean.newncee.school.CombinationGeneralUnionBean
import com.jalrenex.report.bean.newncee.school.NceeHierarchyBean
import com.jalrenex.report.bean.newncee.school.RatioSituBean
import com.jalrenex.report.bean.newncee.school.RatioUnionBean
import com.jalrenex.report.bean.newncee.school.ScoreGeneralBean
import com.jalrenex.report.bean.newncee.school.ScoreGeneralUnionBean
import com.jalrenex.report.bean.newncee.union.BalanceUnionBean
import com.jalrenex.report.bean.normal.union.ScoreDistUnionBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

// 年级报告
interface ApiNewSchool {
    // 成绩概况
    @GET("/report/statappnewgaokaoschoolreport/scoregeneralsituation")
    suspend fun scoreGeneral(
        @Query("id") statID: Int
    ): ScoreGeneralBean

    // 赋分
    @GET("/report/statgaokaolevel/schoolReport")
    suspend fun nceeHierarchy(
        @Query("statId") statID: Int,
        @Query("subjectCategory") categoryID: Int?
    ): NceeHierarchyBean

    // 比例情况
    @GET("/report/statappnewgaokaoschoolreport/ratiosituation")
    suspend fun ratioSitu(
        @Query("id") statID: Int
    ): RatioSituBean

    // 各班均分情况
    @GET("/report/statappnewgaokaoschoolreport/scoreaverageclass")
    suspend fun classScoreAvg(
        @Query("id") statID: Int
    ): ClassScoreAvgBean

    // 各班重点生
    @GET("/report/statappnewgaokaoschoolreport/focusonrankanalysis")
    suspend fun keyPointStu(
        @Query("id") statID: Int,
        @Query("subjectId") subjectID: Int,
        @Query("viewSchoolId") schoolID: Int?
    ): RankAnalysisBean

    // 班级科目均衡分析
    @GET("/report/statappnewgaokaoschoolreport/classsubjectbalancecompare")
    suspend fun balanceAnalysis(
        @Query("id") statID: Int,
        @Query("classNums") classNums: String,
        @Query("resEleccombIds") combinationIDs: String,
        @Query("eleccateSubjectId") categoryID: Int?,
        @Query("subjectId") subjectID: Int
    ): BalanceAnalysisBean


    /**
     * Takes only the exam id and the class filter. classNums is sent as one raw string, so several
     * classes must already be joined by the caller. The trailing comma after the last parameter is
     * legal Kotlin and adds nothing to the request.
     */
    @GET("/report/statappnewgaokaoschoolreport/geteleccombbyclassnum")
    suspend fun balanceCombination(
        @Query("id") statID: Int,
        @Query("classNums") classNums: String,
    ): BalanceCombinationBean

    /**
     * Adds resEleccombIds to the classNums filter. Both values are sent under the same query names
     * as in balanceAnalysis, so the strings passed here can be reused there unchanged.
     */
    @GET("/report/statappnewgaokaoschoolreport/getsubjectbyclassnumandeleccomb")
    suspend fun balanceSubject(
        @Query("id") statID: Int,
        @Query("classNums") classNums: String,
        @Query("resEleccombIds") combinationIDs: String,
    ): BalanceSubjectBean

    // 新高考-科目组合类别选项-教师端
    @GET("/report/stat/getstateleccateoption")
    suspend fun newNCEECategory(
        @Query("id") statID: Int,
        @Query("classNum") classNum: String?
    ): CombinationCategoryBean

    // 新高考-科目组合选项-教师端
    @GET("/report/stat/getstateleccomboption/v2")
    suspend fun newNCEECombination(
        @Query("id") statID: Int,
        @Query("eleccateId") categoryID: Int,
        @Query("classNum") classNum: String?,
        @Query("hasCate") hasCate: Int? = 0,
        @Query("subjectId") subjectID: Int?
    ): CombinationCategoryBean

    /**
     * hasCategory is a non-null Int, so it is sent on every call. By contrast, hasCate in
     * newNCEECombination is nullable with a default of 0. The combination ids go out as the string
     * optionIDs under the resEleccombIds name.
     */
    @GET("/report/statappnewgaokaoschoolreport/combinationscoresituation")
    suspend fun combinationScoreGeneral(
        @Query("id") statID: Int,
        @Query("resEleccombIds") optionIDs: String,
        @Query("hasCategory") hasCategory: Int
    ): CombinationGeneralBean

    // 联考新高考-科目组合类别选项
    @GET("/report/stat/getstatunioneleccateoption")
    suspend fun newNCEECategoryUnion(
        @Query("id") statID: Int,
        @Query("viewSchoolId") schoolID: Int?,
        @Query("classNum") classNum: String?
    ): CombinationCategoryBean

    // 联考：班级科目均衡分析
    @GET("/report/statappunionnewschoolreport/getunionreportbalanceanalysis")
    suspend fun balanceUnion(
        @Query("id") statID: Int,
        @Query("viewSchoolId") schoolID: Int?,
        @Query("eleccateSubjectId") categoryID: Int,
        @Query("classNums") classNums: String?,
        @Query("subjectId") subjectID: Int?,
        @Query("isAllClass") isAllClass: Int?
    ): BalanceUnionBean

    // 各班均分、分班情况
    @GET("/report/statappunionnewschoolreport/scoreaverageclass")
    suspend fun classAvgDistUnion(
        @Query("id") statID: Int,
        @Query("viewSchoolId") schoolID: Int?,
        @Query("eleccateSubjectId") categoryID: Int?
    ): ClassAvgDistUnionBean

    // 比例情况
    @GET("/report/statappunionnewschoolreport/ratiosituation")
    suspend fun ratioUnion(
        @Query("id") statID: Int,
        @Query("viewSchoolId") schoolID: Int?,
        @Query("eleccateSubjectId") categoryID: Int?
    ): RatioUnionBean

    // 成绩概况
    @GET("/report/statappunionnewschoolreport/scoregeneralsituation")
    suspend fun scoreGeneralUnion(
        @Query("id") statID: Int,
        @Query("viewSchoolId") schoolID: Int?,
    ): ScoreGeneralUnionBean

    // 分数分布图
    @POST("/report/statappunionnewschoolreport/getunionreportscoredistribution")
    suspend fun scoreDistUnion(
        @Query("viewSchoolId") schoolID: Int,
        @Body body: RequestBody
    ): ScoreDistUnionBean

    /**
     * Union counterpart of combinationScoreGeneral. Here a single combination is sent as an Int
     * under eleccombId instead of a joined resEleccombIds string. All three filters are nullable
     * and are dropped when null: for example, schoolID = null, categoryID = 3 and combinationID =
     * null produce a query with only id and eleccateSubjectId=3.
     */
    @GET("/report/statappunionnewschoolreport/combinationscoresituation")
    suspend fun combinationScoreGeneralUnion(
        @Query("id") statID: Int,
        @Query("viewSchoolId") schoolID: Int?,
        @Query("eleccateSubjectId") categoryID: Int?,
        @Query("eleccombId") combinationID: Int?
    ): CombinationGeneralUnionBean
}
