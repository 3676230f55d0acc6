/*
 * Declares the teaching-class counterpart of ApiNewClass. Under the
 * statappnewgaokaoteachclassreport path it has rank analysis, high-score distribution, score
 * overview and ratio distribution; under statappunionnewteachclassreport it has the matching
 * high-score, score overview and ratio calls. It reads into the same newncee beans as ApiNewClass,
 * so a change to one of those beans affects both interfaces. Score overview and ratio calls are
 * POSTs whose caller-built RequestBody carries every parameter.
 */
package com.jalrenex.report.api.report

import com.jalrenex.report.bean.newncee.cls.RankAnalysisBean
import com.jalrenex.report.bean.newncee.cls.RatioDistBean
import com.jalrenex.report.bean.newncee.cls.RatioDistUnionBean
import com.jalrenex.report.bean.newncee.cls.ScoreGeneralBean
import com.jalrenex.report.bean.newncee.cls.ScoreGeneralUnionBean
import com.jalrenex.report.bean.newncee.cls.TopStuBean
import com.jalrenex.report.bean.newncee.cls.TopStuUnionBean

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Here subjectId comes before classNum in the parameter lists, the reverse of ApiNewClass.
 * Retrofit appends query parameters in declaration order, and callers passing arguments by
 * position must follow this order. A null schoolID is omitted from the query string. Unlike in
 * ApiNewClass, topStudentUnion here accepts a null school id, and topStudent sends no school.
 */
interface ApiNewCourse {

    /**
     * 教学班聚焦排名分析
     */
    @GET("/report/statappnewgaokaoteachclassreport/focusonrankanalysis")
    suspend fun rankAnalysis(@Query("id") statID: Int,
                             @Query("viewSchoolId") schoolID: Int?,
                             @Query("subjectId") subjectID: Int,
                             @Query("classNum") classNum: String): RankAnalysisBean


    /**
     * 教学班目标学校高分段人数分布,科目必须当前班级所包含科目
     */
    @GET("/report/statappnewgaokaoteachclassreport/topstudent")
    suspend fun topStudent(@Query("id") statID: Int,
                           @Query("subjectId") subjectID: Int,
                           @Query("classNum") classNum: String): TopStuBean


    /**
     * 获取总体情况得分率
     */
    @POST("/report/statappnewgaokaoteachclassreport/scoregeneralsituation")
    suspend fun scoreGeneral(@Body body: RequestBody): ScoreGeneralBean


    /**
     * 获取教学班总体情况 选科2+2线及之上班级人数分布
     */
    @POST("/report/statappnewgaokaoteachclassreport/ratiosituation")
    suspend fun ratioDist(@Body body: RequestBody): RatioDistBean


    /**
     * 教学班市标高分段人数分布
     */
    @GET("/report/statappunionnewteachclassreport/topstudent")
    suspend fun topStudentUnion(@Query("id") statID: Int,
                                @Query("viewSchoolId") schoolID: Int?,
                                @Query("subjectId") subjectID: Int,
                                @Query("classNum") classNum: String,
                                @Query("dataSource") source: Int): TopStuUnionBean


    /**
     * 教学班 整体情况 总分得分率
     */
    @POST("/report/statappunionnewteachclassreport/scoregeneralsituation")
    suspend fun scoreGeneralUnion(@Body body: RequestBody): ScoreGeneralUnionBean


    /**
     * 获取教学班总体情况 整体情况
     */
    @POST("/report/statappunionnewteachclassreport/ratiosituation")
    suspend fun ratioDistUnion(@Body body: RequestBody): RatioDistUnionBean
}
