/*
 * Declares the exam-side Retrofit endpoints: exam and paper lists, marking progress per school,
 * class and union exam, provisional ranks, exam info, score rates, similar questions and question
 * review lists. Paths without a leading slash, such as "exam/exam/querypage", resolve against the
 * base URL's path, while those with one replace it; the difference only shows when the base URL
 * has a path. Retrofit drops a null query value, so a null schoolID sends no schoolId at all.
 * Default arguments send degree 180 and type 1 when a caller leaves them out.
 */
package com.selrito.jzjx.commonlib.network.api

import com.selrito.jzjx.commonlib.data.server.mark.MarkProgressDetailBean
import com.selrito.jzjx.commonlib.data.server.mark.MarkProgressDetailClassBean
import com.selrito.jzjx.commonlib.data.server.exam.ExamClassNumBean
import com.selrito.jzjx.commonlib.data.server.exam.ExamClassRoomInfoBean
import com.selrito.jzjx.commonlib.data.server.exam.ExamInfoBean
import com.selrito.jzjx.commonlib.data.server.exam.ExamCountSwitchBean
import com.selrito.jzjx.commonlib.data.server.exam.ExamManageBean
import com.selrito.jzjx.commonlib.data.server.exam.ExamProgressBean
import com.selrito.jzjx.commonlib.data.server.exam.ExamRateBean
import com.selrito.jzjx.commonlib.data.server.exam.ExamSubjectScoreRateBean
import com.selrito.jzjx.commonlib.data.server.exam.ExamUnionProgressBean
import com.selrito.jzjx.commonlib.data.server.exam.ExamTempRankBean
import com.selrito.jzjx.commonlib.data.server.exam.SchoolListBean
import com.selrito.jzjx.commonlib.data.server.mark.MarkRotateBean
import com.jalrenex.lib.bean.audit.AuditOriginQuBean
import com.jalrenex.lib.bean.audit.AuditVarietalQuBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every method is suspend, so Retrofit runs it inside the caller's coroutine and throws on an HTTP
 * error or a parse failure instead of returning null.
 */
interface ApiExam {

    /**
     * 考试试卷列表
     */
    @POST("exam/exam/querypage")
    suspend fun webMarkManageList(@Body requestBody: RequestBody): ExamManageBean

    /**
     * 考试列表
     */
    @POST("/exam/exam/tk/querypage")
    suspend fun unionExamManageList(@Body requestBody: RequestBody): ExamManageBean

    /**
     * 试卷旋转
     */
    @GET("exam/exam/rotateImage")
    suspend fun markRotateImg(
        @Query("url") url: String, @Query("degree") degree: Int = 180
    ): MarkRotateBean

    /**
     * 联考-阅卷进度统计
     */
    @GET("/exam/monitor/union/ratev2")
    suspend fun examUnionSchoolProgress(
        @Query("examPaperId") examPaperID: Int,
        @Query("groupId") groupID: Int?,
        @Query("readStatus") readStatus: Int?,
        @Query("schoolId") schoolID: Int?,
    ): ExamUnionProgressBean

    /**
     * Lists the schools in one exam, keyed by examId.
     */
    @GET("exam/exam/get/schoollistbyexamid")
    suspend fun schoolList(@Query("examId") examID: Int): SchoolListBean

    /**
     * Class numbers of one exam, keyed by examId.
     */
    @GET("exam/exam/getexamclassnumlist")
    suspend fun examClassNum(@Query("examId") examID: Int): ExamClassNumBean

    /**
     * Returns the raw String body, so callers parse the subject list themselves; classNum goes as
     * a string, not a number.
     */
    @GET("exam/exam/getexamclassnumsubjectlist")
    suspend fun examSubjects(
        @Query("examId") examID: Int,
        @Query("classNum") classNum: String
    ): String

    /**
     * 考试-阅卷进度详情
     */
    /**
     * 阅卷进度-题目详情, markType 为阅卷状态筛选
     */
    @GET("/exam/monitor/detail")
    suspend fun markProgressDetail(
        @Query("examPaperId") examPaperID: Int,
        @Query("schoolId") schoolID: Int?,
        @Query("readStatus") markType: Int?,
    ): MarkProgressDetailBean

    /**
     * 阅卷进度-按班阅卷的题目详情
     */
    @GET("/exam/monitor/classnum/detail")
    suspend fun markProgressDetailClass(@Query("examPaperId") examPaperID: Int): MarkProgressDetailClassBean

    /**
     * 阅卷进度-联考中本校的题目详情
     */
    @GET("/exam/monitor/single/workload")
    suspend fun unionExamSchoolMarkProgress(@Query("examPaperId") examPaperID: Int): MarkProgressDetailBean

    /**
     * 考试-临时排名
     */
    @POST("/exam/examstudentscore/get/provisional/list")
    suspend fun tempExamRank(@Body body: RequestBody): ExamTempRankBean

    /**
     * 考试-考试信息
     */
    @GET("/exam/exam/{id}")
    suspend fun examInfo(@Path("id") examID: Int): ExamInfoBean

    /**
     * 考试-考生班级与考场
     */
    @GET("/exam/examstudent/getclassandexamroom/{id}")
    suspend fun examClassRoomInfo(@Path("id") examID: Int): ExamClassRoomInfoBean

    /**
     * Takes no parameters, so every call requests the same URL.
     */
    @GET("/exam/monitor/phone/detail")
    suspend fun examProgress(): ExamProgressBean

    /**
     * 考试-阅卷进度列表
     */
    @GET("/exam/monitor/rate/list")
    suspend fun examRate(@Query("examId") examID: Int): ExamRateBean

    /**
     * 考试-成绩分析-学科平均分获取
     */
    @GET("/exam/exampaper/subjectsrateavg")
    suspend fun subjectScoreRate(): ExamSubjectScoreRateBean

    /**
     * 考试-阅卷规则中的计数开关切换
     */
    @GET("/exam/exam/markcount/tk")
    suspend fun examCountSwitch(@Query("examId") examID: Int): ExamCountSwitchBean

    /**
     * 相似题
     */
    @GET("exam/exampaperquestion/trainings/{id}")
    suspend fun similarQu(
        @Path("id") questionID: Int, @Query("type") type: Int = 1
    ): String


    /**
     * 审题 (the older question review): paths read from the calls' names; the real server may name
     * them otherwise.
     */
    @GET("/exam/audit/origin/list")
    suspend fun auditQuOriginList(@Query("examPaperId") paperID: Int): AuditOriginQuBean

    /**
     * The origin question's id goes out as examQuestionId.
     */
    @GET("/exam/audit/varietal/list")
    suspend fun auditQuVarietalList(@Query("examQuestionId") originQuID: Int): AuditVarietalQuBean

}
