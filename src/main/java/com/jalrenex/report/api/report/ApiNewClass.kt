/*
 * Declares Retrofit calls for the class report that read into the newncee bean set, in two groups.
 * The first group uses the statappnewgaokaoclassreport endpoints, plus one statgaokaolevel class
 * analysis. The second group uses the statappunionnewclassreport endpoints, which pair with the
 * first and read into the Union beans. In both groups the score overview and ratio distribution
 * are POSTs taking a caller-built RequestBody; the rest are GETs with query parameters. Each
 * suspend call returns its bean directly, and the interface keeps no state.
 */
package com.jalrenex.report.api.report

import com.jalrenex.report.bean.newncee.cls.NceeHierarchyBean
import com.jalrenex.report.bean.newncee.cls.RankAnalysisBean
import com.jalrenex.report.bean.newncee.cls.RatioDistBean
import com.jalrenex.report.bean.newncee.cls.RatioDistUnionBean
import com.jalrenex.report.bean.newncee.cls.ScoreGeneralBean
import com.jalrenex.report.bean.newncee.cls.ScoreGeneralUnionBean
import com.jalrenex.report.bean.newncee.cls.StuBigTableBean
import com.jalrenex.report.bean.newncee.cls.SubjectAvgDistBean
import com.jalrenex.report.bean.newncee.cls.SubjectAvgDistUnionBean
import com.jalrenex.report.bean.newncee.cls.TopStuBean
import com.jalrenex.report.bean.newncee.cls.TopStuUnionBean

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Query names vary between calls, and Retrofit sends each name exactly as written. The school goes
 * out as viewSchoolId in rankAnalysis and the union GETs but as schoolId in stuBigTable.
 * nceeHierarchy names its stat id statId and sends subjectCategory, and stuBigTable sends
 * classNums instead of classNum. Every classNum here is non-null, so it is always sent. A null
 * schoolID in rankAnalysis or stuBigTable, or a null categoryID or keyword, is left out.
 * subjectAvg and topStudent send no school at all, while subjectAvgDistUnion and topStudentUnion
 * require a non-null one, and only topStudentUnion sends dataSource.
 */
interface ApiNewClass {

    /**
     * 排名分析
     */
    @GET("/report/statappnewgaokaoclassreport/focusonrankanalysis")
    suspend fun rankAnalysis(@Query("id") statID: Int,
                             @Query("viewSchoolId") schoolID: Int?,
                             @Query("classNum") classNum: String,
                             @Query("subjectId") subjectID: Int): RankAnalysisBean


    /**
     * 我的总体情况 获取班级得分详情
     */
    @POST("/report/statappnewgaokaoclassreport/scoregeneralsituation")
    suspend fun scoreGeneral(@Body body: RequestBody): ScoreGeneralBean


    /**
     * 新高考线段分布
     */
    @POST("/report/statappnewgaokaoclassreport/ratiosituation")
    suspend fun ratioDist(@Body body: RequestBody): RatioDistBean


    /**
     * 各科平均分
     */
    @GET("/report/statappnewgaokaoclassreport/scoreaverageclass")
    suspend fun subjectAvg(@Query("id") statID: Int,
                           @Query("classNum") classNum: String,
                           @Query("subjectId") subjectID: Int): SubjectAvgDistBean


    /**
     * 新高考成绩表
     */
    @GET("/report/statappnewgaokaostudentreport/scorelist")
    suspend fun stuBigTable(@Query("id") statID: Int,
                            @Query("schoolId") schoolID: Int?,
                            @Query("classNums") classNums: String,
                            @Query("subjectId") subjectID: Int,
                            @Query("keyword") keyword: String?): StuBigTableBean


    /**
     * 新高考拔尖培优班层次分析
     */
    @GET("/report/statgaokaolevel/classAnalysis")
    suspend fun nceeHierarchy(@Query("statId") statID: Int,
                              @Query("subjectCategory") categoryID: Int?,
                              @Query("classNum") classNum: String): NceeHierarchyBean


    /**
     * 新高考学校高分段人数分布
     */
    @GET("/report/statappnewgaokaoclassreport/topstudent")
    suspend fun topStudent(@Query("id") statID: Int,
                           @Query("classNum") classNum: String,
                           @Query("subjectId") subjectID: Int): TopStuBean


    /**
     * 获取我的总体情况 班级得分详情（市标）
     */
    @POST("/report/statappunionnewclassreport/scoregeneralsituation")
    suspend fun scoreGeneralUnion(@Body body: RequestBody): ScoreGeneralUnionBean


    /**
     * 市标前N名人数分布
     */
    @POST("/report/statappunionnewclassreport/ratiosituation")
    suspend fun ratioDistUnion(@Body body: RequestBody): RatioDistUnionBean


    /**
     * 市标各科平均分
     */
    @GET("/report/statappunionnewclassreport/scoreaverageclass")
    suspend fun subjectAvgDistUnion(@Query("id") statID: Int,
                                    @Query("viewSchoolId") schoolID: Int,
                                    @Query("classNum") classNum: String): SubjectAvgDistUnionBean


    /**
     * 市标高分段人数分布
     */
    @GET("/report/statappunionnewclassreport/topstudent")
    suspend fun topStudentUnion(@Query("id") statID: Int,
                                @Query("viewSchoolId") schoolID: Int,
                                @Query("classNum") classNum: String,
                                @Query("subjectId") subjectID: Int,
                                @Query("dataSource") source: Int): TopStuUnionBean
}
