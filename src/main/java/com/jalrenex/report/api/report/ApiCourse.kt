/*
 * Declares the teaching-class counterpart of the class report calls: level distribution,
 * high-score distribution, score overview, knowledge analysis, rank analysis, weak subjects and
 * students flagged for attention. All seven are suspend GETs under the statappteachclassreport
 * path, and each sends the same four query parameters: stat id, school id, class number and
 * subject id. Four of them read into the same normal class beans as ApiClass, so a change to those
 * beans alters both interfaces. Rank analysis reads into the newncee RankAnalysisBean.
 */
package com.jalrenex.report.api.report

import com.jalrenex.report.bean.CriticalStuBean
import com.jalrenex.report.bean.WeakSubjectBean
import com.jalrenex.report.bean.newncee.cls.RankAnalysisBean
import com.jalrenex.report.bean.normal.cls.KnowledgeAnalysisBean
import com.jalrenex.report.bean.normal.cls.ScoreGeneralBean
import com.jalrenex.report.bean.normal.cls.StuLevelDistBean
import com.jalrenex.report.bean.normal.cls.TopStuBean

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * A null schoolID or classNum is omitted from the query string, while statID and subjectID are
 * always sent because they are non-null Int. Where the report section matches, method names are
 * the same as in ApiClass. Even so, the two interfaces share no supertype, so a caller must hold
 * each one separately.
 */
interface ApiCourse {

    /**
     * 教学班科目水平分布
     */
    @GET("/report/statappteachclassreport/leveldistribution")
    suspend fun stuLevelDist(@Query("id") statID: Int,
                             @Query("schoolId") schoolID: Int?,
                             @Query("classNum") classNum: String?,
                             @Query("subjectId") subjectID: Int): StuLevelDistBean


    /**
     * 目标学校高分段人数分布
     */
    @GET("/report/statappteachclassreport/topstudent")
    suspend fun schoolFrontDist(@Query("id") statID: Int,
                                @Query("schoolId") schoolID: Int?,
                                @Query("classNum") classNum: String?,
                                @Query("subjectId") subjectID: Int): TopStuBean


    /**
     * 教学班考试题目分析
     */
    @GET("/report/statappteachclassreport/scoregeneralsituation")
    suspend fun scoreGeneral(@Query("id") statID: Int,
                             @Query("schoolId") schoolID: Int?,
                             @Query("classNum") classNum: String?,
                             @Query("subjectId") subjectID: Int): ScoreGeneralBean


    /**
     * 教学班知识分析
     */
    @GET("/report/statappteachclassreport/knowledgeanalysis")
    suspend fun knowledgeAnalysis(@Query("id") statID: Int,
                                  @Query("schoolId") schoolID: Int?,
                                  @Query("classNum") classNum: String?,
                                  @Query("subjectId") subjectID: Int): KnowledgeAnalysisBean


    /**
     * 教学班聚焦排名分析
     */
    @GET("/report/statappteachclassreport/focusonrankanalysis")
    suspend fun rankAnalysis(@Query("id") statID: Int,
                             @Query("schoolId") schoolID: Int?,
                             @Query("classNum") classNum: String?,
                             @Query("subjectId") subjectID: Int): RankAnalysisBean


    /**
     * 教学班关注科目
     */
    @GET("/report/statappteachclassreport/focusonweaksubject")
    suspend fun weakSubject(@Query("id") statID: Int,
                            @Query("schoolId") schoolID: Int?,
                            @Query("classNum") classNum: String?,
                            @Query("subjectId") subjectID: Int): WeakSubjectBean


    /**
     * 重点关注学生
     */
    @GET("/report/statappteachclassreport/focusoncritical")
    suspend fun criticalStu(@Query("id") statID: Int,
                            @Query("schoolId") schoolID: Int?,
                            @Query("classNum") classNum: String?,
                            @Query("subjectId") subjectID: Int): CriticalStuBean
}
