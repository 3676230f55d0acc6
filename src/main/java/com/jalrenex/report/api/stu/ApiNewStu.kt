/*
 * Declares Retrofit GET endpoints for one student's per-subject report, covering the paper clip,
 * overall score, history, question scores, radar, knowledge analysis, micro course and variant
 * questions. Every method is a suspend function that takes the same three queries: stat id,
 * subject id and student id. microCourse returns a raw String instead of a bean.
 */
package com.jalrenex.report.api.stu

import com.jalrenex.report.bean.newncee.stu.ExamPointAnalysisBean
import com.jalrenex.report.bean.newncee.stu.HistoryScoreBean
import com.jalrenex.report.bean.newncee.stu.PaperClipBean
import com.jalrenex.report.bean.newncee.stu.QuestionScoreDetailBean
import com.jalrenex.report.bean.newncee.stu.ScoreGeneralBean
import com.jalrenex.report.bean.newncee.stu.SubjectRadarBean
import com.jalrenex.report.bean.newncee.stu.TrainingQuestionBean

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The student id is nullable and has no default, so each caller must pass it. A null value leaves
 * studentId out of the request.
 */
interface ApiNewStu {
    /**
     * This call has the same three-query shape as every method here. Only the path and the
     * returned bean differ.
     */
    @GET("/report/statappnewgaokaostudentreport/paperclip")
    suspend fun paperClip(
        @Query("id") statID: Int,
        @Query("subjectId") subjectID: Int,
        @Query("studentId") stuID: Int?
    ): PaperClipBean

    /**
     * 获取本次考试总体成绩
     */
    @GET("/report/statappnewgaokaostudentreport/scoregeneralsituation")
    suspend fun scoreGeneral(
        @Query("id") statID: Int,
        @Query("subjectId") subjectID: Int,
        @Query("studentId") stuID: Int?
    ): ScoreGeneralBean

    /**
     * 获取历史成绩
     */
    @GET("/report/statappnewgaokaostudentreport/timesscore")
    suspend fun scoreHistory(
        @Query("id") statID: Int,
        @Query("subjectId") subjectID: Int,
        @Query("studentId") stuID: Int?
    ): HistoryScoreBean

    /**
     * 获取 题型成绩 及 卡题的题目得分
     */
    @GET("/report/statappnewgaokaostudentreport/questionscore")
    suspend fun questionScoreDetail(
        @Query("id") statID: Int,
        @Query("subjectId") subjectID: Int,
        @Query("studentId") stuID: Int?
    ): QuestionScoreDetailBean

    /**
     * 获取 雷达图
     */
    @GET("/report/statappnewgaokaostudentreport/subjectradar")
    suspend fun subjectRadar(
        @Query("id") statID: Int,
        @Query("subjectId") subjectID: Int,
        @Query("studentId") stuID: Int?
    ): SubjectRadarBean


    /**
     * 获取 考点分析
     */
    @GET("/report/statappnewgaokaostudentreport/knowledgeAnalysis")
    suspend fun examPointAnalysis(
        @Query("id") statID: Int,
        @Query("subjectId") subjectID: Int,
        @Query("studentId") stuID: Int?
    ): ExamPointAnalysisBean

    /**
     * 获取 微课
     * 只返回了一个字符串
     */
    @GET("/report/statappnewgaokaostudentreport/xuekevideo")
    suspend fun microCourse(
        @Query("id") statID: Int,
        @Query("subjectId") subjectID: Int,
        @Query("studentId") stuID: Int?
    ): String

    /**
     * Calls the variant path and maps the reply onto TrainingQuestionBean.
     */
    @GET("/report/statappnewgaokaostudentreport/variant")
    suspend fun trainingQuestion(
        @Query("id") statID: Int,
        @Query("subjectId") subjectID: Int,
        @Query("studentId") stuID: Int?
    ): TrainingQuestionBean
}
