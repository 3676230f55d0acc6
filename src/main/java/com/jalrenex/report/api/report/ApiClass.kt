/*
 * Declares Retrofit calls that fetch the sections of one class's exam report: high-score
 * distribution, score overview, level distribution, knowledge analysis, per-subject averages,
 * strong and weak subjects, and the full score list. Every call is a suspend GET. Its response is
 * mapped straight onto a bean from the normal class bean package, so a caller runs it inside a
 * coroutine and gets either the bean or a thrown exception. Each request names the report by the
 * same stat id, school id and class number, and most calls add one subject id. The interface holds
 * no state, and its calls need no particular order.
 */
package com.jalrenex.report.api.report

import com.jalrenex.report.bean.normal.cls.ClassProsConsSubjectsBean
import com.jalrenex.report.bean.normal.cls.KnowledgeAnalysisBean
import com.jalrenex.report.bean.normal.cls.ScoreGeneralBean
import com.jalrenex.report.bean.normal.cls.StuBigTableBean
import com.jalrenex.report.bean.normal.cls.StuLevelDistBean
import com.jalrenex.report.bean.normal.cls.SubjectAvgDistBean
import com.jalrenex.report.bean.normal.cls.TopStuBean

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Paths begin with a slash, so Retrofit resolves them against the host of its base URL and drops
 * any path the base URL carries. A null schoolID or classNum is left out of the query string
 * rather than sent empty. subjectAvgDist and classProsConsSubject send no subject id. stuBigTable
 * defaults keyword to null, so that parameter appears only when a caller passes one, and its path
 * sits under the student report instead of the class report.
 */
interface ApiClass {

    /**
     * 班级学科高分段分布
     */
    @GET("/report/statappclassreport/topstudent")
    suspend fun schoolFrontDist(@Query("id") statID: Int,
                                @Query("schoolId") schoolID: Int?,
                                @Query("classNum") classNum: String?,
                                @Query("subjectId") subjectID: Int): TopStuBean

    /**
     * 班级考试题目分析
     */
    @GET("/report/statappclassreport/scoregeneralsituation")
    suspend fun scoreGeneral(@Query("id") statID: Int,
                             @Query("schoolId") schoolID: Int?,
                             @Query("classNum") classNum: String?,
                             @Query("subjectId") subjectID: Int): ScoreGeneralBean


    /**
     * 班级科目水平分布
     */
    @GET("/report/statappclassreport/leveldistribution")
    suspend fun stuLevelDist(@Query("id") statID: Int,
                             @Query("schoolId") schoolID: Int?,
                             @Query("classNum") classNum: String?,
                             @Query("subjectId") subjectID: Int): StuLevelDistBean

    /**
     * 知识分析
     */
    @GET("/report/statappclassreport/knowledgeanalysis")
    suspend fun knowledgeAnalysis(@Query("id") statID: Int,
                                  @Query("schoolId") schoolID: Int?,
                                  @Query("classNum") classNum: String?,
                                  @Query("subjectId") subjectID: Int): KnowledgeAnalysisBean


    /**
     * 班级各科平均分
     */
    @GET("/report/statappclassreport/histogram")
    suspend fun subjectAvgDist(@Query("id") statID: Int,
                               @Query("schoolId") schoolID: Int?,
                               @Query("classNum") classNum: String?): SubjectAvgDistBean


    /**
     * 优势劣势科目
     */
    @GET("/report/statappclassreport/subjectprosandcons")
    suspend fun classProsConsSubject(@Query("id") statID: Int,
                                     @Query("schoolId") schoolID: Int?,
                                     @Query("classNum") classNum: String?): ClassProsConsSubjectsBean


    /**
     * 全员成绩表
     */
    @GET("/report/statappstudentreport/scoreList")
    suspend fun stuBigTable(@Query("id") statID: Int,
                            @Query("schoolId") schoolID: Int?,
                            @Query("classNum") classNum: String?,
                            @Query("subjectId") subjectID: Int,
                            @Query("classType") classType: Int?,
                            @Query("keyword") keyword: String? = null): StuBigTableBean
}
