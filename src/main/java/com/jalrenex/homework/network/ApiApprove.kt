/*
 * Declares the Retrofit suspend endpoints behind the grading and verification screens of a
 * homework. They list classes and questions awaiting review, fetch grouped answer views and paged
 * student lists for objective and subjective questions, and submit answer corrections, score
 * changes, reorders and image rotations. Retrofit generates the implementation, and each call
 * suspends until the response body is deserialized into the declared bean. Write calls take a
 * RequestBody built by the caller, so the JSON shape is decided outside this interface. Each group
 * view call takes the same filter parameters as its paged student list (hwId, isHandle,
 * sheetDetailId, classNums, and the confidence bounds).
 */
package com.jalrenex.homework.network

import com.jalrenex.homework.bean.approve.ApproveClassBean
import com.jalrenex.homework.bean.approve.ApproveClassQuestionBean
import com.jalrenex.homework.bean.approve.ApproveQuestionBean
import com.jalrenex.homework.bean.approve.ApproveStudentBean
import com.jalrenex.homework.bean.approve.ObjectiveAnswerGroupBean
import com.jalrenex.homework.bean.approve.SubjectiveAnswerGroupBean
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.StringBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiApprove {

    /**
     * 获取AI阅卷原因点评
     */
    @GET("/homework/hwrecord/full/getaireason")
    suspend fun aiComment(
        @Query("hwRecordStudentId") recordStudentID: Int
    ):StringBean

    /**
     * 批量校正顺序
     */
    @POST("/homework/hwrecord/full/adjust/order/batch")
    suspend fun exchangeOrder(
        @Body
        body: RequestBody
    ): BaseData

    /**
     * 纠正客观题答案
     */
    @POST("/homework/hwrecord/verify/answer/submit")
    suspend fun objectiveSubmit(
        @Body
        body: RequestBody
    ): BaseData

    /**
     * 编辑试卷答案
     */
    @POST("/homework/homeworksheet/updateAnswerList")
    suspend fun editObjectiveAnswer(
        @Body
        body: RequestBody
    ): BaseData

    /**
     * 旋转整份试卷图片
     */
    @POST("/homework/hwrecord/batch/rotate/images")
    suspend fun rotateImage(
        @Body
        body: RequestBody
    ): BaseData

    /**
     * 获取客观题视图
     */
    @GET("/homework/hwrecord/verify/answer/packetdata")
    suspend fun objectiveAnswerGroup(
        @Query("hwId")
        homeworkID: Int,
        @Query("isHandle")
        isHandle: Int,
        @Query("sheetDetailId")
        sheetDetailID: Int?,
        @Query("classNums")
        classNums: String,
        @Query("minConfidence")
        minAiRate: Int?,
        @Query("maxConfidence")
        maxAiRate: Int?
    ): ObjectiveAnswerGroupBean

    /**
     * This is the paged counterpart of objectiveAnswerGroup. It adds answerText to the same
     * filters and passes page and limit as the current and size query parameters. sheetDetailID is
     * nullable here, so a null value is simply not sent.
     */
    @GET("/homework/hwrecord/verify/answer/list")
    suspend fun objectiveStudentList(
        @Query("hwId")
        homeworkID: Int,
        @Query("answerText")
        answerText: String,
        @Query("isHandle")
        isHandle: Int,
        @Query("sheetDetailId")
        sheetDetailID: Int?,
        @Query("classNums")
        classNums: String,
        @Query("minConfidence")
        minAiRate: Int?,
        @Query("maxConfidence")
        maxAiRate: Int?,
        @Query("current")
        page: Int,
        @Query("size")
        limit: Int
    ): ApproveStudentBean

    /**
     * 获取主观题阅卷视图
     */
    @GET("/homework/hwrecord/verify/score/packetdata")
    suspend fun subjectiveAnswerGroup(
        @Query("hwId")
        homeworkID: Int,
        @Query("isHandle")
        isHandle: Int,
        @Query("sheetDetailId")
        sheetDetailID: Int,
        @Query("classNums")
        classNums: String,
        @Query("minConfidence")
        minAiRate: Int?,
        @Query("maxConfidence")
        maxAiRate: Int?
    ): SubjectiveAnswerGroupBean

    /**
     * Unlike the objective list, sheetDetailID is a non-null Int and is always sent. scoreMin and
     * scoreMax are nullable Doubles, so a range with only one bound set sends just that bound. For
     * example, scoreMin = 5.0 with scoreMax = null yields scoreMin=5.0 and no scoreMax. content is
     * non-null and is always included in the query.
     */
    @GET("/homework/hwrecord/verify/score/list")
    suspend fun subjectiveStudentList(
        @Query("hwId")
        homeworkID: Int,
        @Query("isHandle")
        isHandle: Int,
        @Query("sheetDetailId")
        sheetDetailID: Int,
        @Query("classNums")
        classNums: String,
        @Query("scoreMin")
        scoreMin: Double?,
        @Query("scoreMax")
        scoreMax: Double?,
        @Query("content")
        content: String,
        @Query("minConfidence")
        minAiRate: Int?,
        @Query("maxConfidence")
        maxAiRate: Int?,
        @Query("current")
        page: Int,
        @Query("size")
        limit: Int
    ): ApproveStudentBean

    /**
     * 主观题分数提交
     */
    @POST("/homework/hwrecord/verify/score/submit")
    suspend fun subjectiveSubmit(
        @Body
        body: RequestBody
    ): BaseData


    /**
     * 获取待阅班级解析题目列表及总人数
     */
    @GET("/homework/homework/review/class/question/list")
    suspend fun classApproveQuestionList(
        @Query("hwId")
        homeworkID: Int,
        @Query("classNum")
        classNum: String
    ): ApproveClassQuestionBean


    /**
     * 获取待阅卷班级列表及状态
     */
    @GET("/homework/homework/review/class/list")
    suspend fun classApproveList(
        @Query("hwId")
        homeworkID: Int
    ): ApproveClassBean


    /**
     * 获取待阅卷题目列表
     */
    @GET("/homework/hwrecord/verify/error/number")
    suspend fun approveQuestionNum(
        @Query("hwId")
        homeworkID: Int,
        @Query("type")
        type: Int,
        @Query("classNums")
        classNums: String,
        @Query("minConfidence")
        minAiRate: Int?,
        @Query("maxConfidence")
        maxAiRate: Int?,
    ): ApproveQuestionBean
}
