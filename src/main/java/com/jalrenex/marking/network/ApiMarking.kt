/*
 * Declares the Retrofit endpoints for subjective-question marking. These endpoints fetch the next
 * paper or arbitration paper, its shared marking info and the marker's own workload, and they step
 * through papers already marked. Every call is a suspend function that sends its arguments as
 * query parameters of a GET and returns the parsed bean. Each call names the question by exam
 * paper, question number, role sent as type, and sheet detail.
 */
package com.jalrenex.marking.network

import com.jalrenex.marking.bean.MarkingCountBean
import com.jalrenex.marking.bean.MarkingInfoBean
import com.jalrenex.marking.bean.MarkingPaperBean
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The four history methods all call review/details/v2 and differ only in which query parameters
 * they send. Their Kotlin defaults are sent unless the caller passes another value: sortType 3 on
 * first load, sourceType 4 and sortType 1 on an index jump, and rowNum -1 for the last paper.
 * Retrofit leaves out any query whose value is null, such as a missing originalId, originalScore
 * or score bound.
 */
interface ApiMarking {
    /**
     * stuID defaults to null, so studentId is left out of the request unless a student is named.
     */
    @GET("/mark/subjective/question/details")
    suspend fun newPaper(
        @Query("examPaperId") examPaperID: Int,
        @Query("questionNum") questionNum: String,
        @Query("type") role: Int,
        @Query("sheetDetailId") sheetDetailID: Int,
        @Query("studentId") stuID: Int? = null
    ): MarkingPaperBean

    @GET("/mark/subjective/question/common")
    suspend fun markingInfo(
        @Query("examPaperId") examPaperID: Int,
        @Query("questionNum") questionNum: String,
        @Query("type") role: Int,
        @Query("sheetDetailId") sheetDetailID: Int
    ): MarkingInfoBean

    @GET("/mark/subjective/my/workload")
    suspend fun markingCount(
        @Query("examPaperId") examPaperID: Int,
        @Query("questionNum") quNumber: String,
        @Query("type") role: Int,
        @Query("sheetDetailId") sheetDetailID: Int
    ): MarkingCountBean

    /**
     * Returns the same MarkingPaperBean as newPaper, so arbitration papers are read through the
     * same bean.
     */
    @GET("/mark/subjective/arbitration/detail")
    suspend fun newArbitratePaper(
        @Query("examPaperId") examPaperID: Int,
        @Query("questionNum") questionNum: String,
        @Query("type") role: Int,
        @Query("sheetDetailId") sheetDetailID: Int
    ): MarkingPaperBean


    //历史阅卷-首次加载
    @GET("/mark/subjective/review/details/v2")
    suspend fun backPaper(
        @Query("examPaperId") examPaperID: Int,
        @Query("questionNum") questionNum: String,
        @Query("type") role: Int,
        @Query("sheetDetailId") sheetDetailID: Int,
        @Query("originalId") originalID: Int?,
        @Query("originalScore") originalScore: Double?,
        @Query("sortType") sortType: Int = 3,
        @Query("rowNum") rowNum: Int,
    ): MarkingPaperBean

    //右上历史阅卷跳转
    @GET("/mark/subjective/review/details/v2")
    suspend fun recallPaperIndex(
        @Query("examPaperId") examPaperID: Int,
        @Query("questionNum") questionNum: String,
        @Query("type") role: Int,
        @Query("sheetDetailId") sheetDetailID: Int,
        @Query("index") index: Int,
        @Query("sourceType") sourceType: Int = 4,
        @Query("sortType") sortType: Int = 1
    ): MarkingPaperBean

    //请求最后一份 没有orginalId
    @GET("/mark/subjective/review/details/v2")
    suspend fun recallPaperLast(
        @Query("examPaperId") examPaperID: Int,
        @Query("questionNum") questionNum: String,
        @Query("type") role: Int,
        @Query("sheetDetailId") sheetDetailID: Int,
        @Query("sourceType") sourceType: Int,
        @Query("rowNum") rowNum: Int = -1,
    ): MarkingPaperBean

    //请求下一个人历史阅卷下一份
    @GET("/mark/subjective/review/details/v2")
    suspend fun recallPaperNext(
        @Query("examPaperId") examPaperID: Int,
        @Query("questionNum") questionNum: String,
        @Query("type") role: Int,
        @Query("sheetDetailId") sheetDetailID: Int,
        @Query("originalId") originalID: Int?,
        @Query("originalScore") originalScore: Double?,
        @Query("sourceType") sourceType: Int = 4,
        @Query("minScore") minScore: Double? = null,
        @Query("maxScore") maxScore: Double? = null,
        @Query("sortType") sortType: Int?,
        @Query("index") index: Int,
    ): MarkingPaperBean
}
