/*
 * Declares Retrofit endpoints for monitoring marking progress. They cover overall and per-exam
 * rates, per-paper detail split by class, school, group or teacher, and paged lists of exams and
 * schools. Reads are suspend GETs with query parameters. The two exam list queries POST a
 * RequestBody that the caller builds, and this interface does not shape its contents.
 */
package com.jalrenex.marking.network

import com.jalrenex.marking.bean.ExamManageBean
import com.jalrenex.marking.bean.ProgressClassDetailBean
import com.jalrenex.marking.bean.ProgressDetailBean
import com.jalrenex.marking.bean.ProgressGroupRateBean
import com.jalrenex.marking.bean.ProgressListBean
import com.jalrenex.marking.bean.ProgressRateBean
import com.jalrenex.marking.bean.ProgressSchoolRateBean
import com.jalrenex.marking.bean.ProgressTeacherBean
import com.jalrenex.marking.bean.ProgressVisibleGroupBean
import com.jalrenex.marking.bean.SchoolListBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paths with a leading slash resolve against the base URL's host root, and the others resolve
 * against the base URL's own path. The difference only shows if that base URL carries a path.
 */
interface ApiProgress {
    @GET("/exam/monitor/phone/detail")
    suspend fun progressList(): ProgressListBean

    @GET("exam/monitor/rate/list")
    suspend fun progressRate(
        @Query("examId") examID: Int,
    ): ProgressRateBean

    @GET("exam/monitor/classnum/detail")
    suspend fun progressClassDetail(
        @Query("examPaperId") examPaperID: Int,
    ): ProgressClassDetailBean

    /**
     * schoolID and groupID are nullable, and Retrofit drops a null query, so passing null requests
     * the detail without that filter.
     */
    @GET("exam/monitor/detail")
    suspend fun progressDetail(
        @Query("examPaperId") examPaperID: Int,
        @Query("schoolId") schoolID: Int?,
        @Query("groupId") groupID: Int?,
    ): ProgressDetailBean

    /**
     * Takes the same arguments and returns the same bean as progressDetail, but reads from the
     * single/workload path.
     */
    @GET("exam/monitor/single/workload")
    suspend fun progressSchool(
        @Query("examPaperId") examPaperID: Int,
        @Query("schoolId") schoolID: Int?,
        @Query("groupId") groupID: Int?,
    ): ProgressDetailBean

    @GET("exam/monitor/group/workload")
    suspend fun progressGroup(
        @Query("schoolId") schoolID: Int,
        @Query("examPaperId") examPaperID: Int
    ): ProgressDetailBean

    @GET("exam/monitor/union/grouprate")
    suspend fun progressGroupRateList(
        @Query("examId") examID: Int,
        @Query("examPaperId") examPaperID: Int,
        @Query("groupId") groupID: Int?,
    ): ProgressGroupRateBean

    @GET("exam/monitor/union/ratev2")
    suspend fun progressSchoolRate(
        @Query("schoolId") schoolID: Int,
        @Query("examPaperId") examPaperID: Int,
    ): ProgressSchoolRateBean

    @POST("exam/exam/querypage")
    suspend fun webMarkManageList(@Body requestBody: RequestBody): ExamManageBean

    @POST("exam/exam/tk/querypage")
    suspend fun unionWebMarkManageList(@Body requestBody: RequestBody): ExamManageBean

    @GET("exam/exam/get/schoollistbyexamid")
    suspend fun examSchoolList(
        @Query("examId") examID: Int,
        @Query("groupId") groupID: Int?
    ): SchoolListBean

    @GET("exam/exammark/school/group/list")
    suspend fun progressVisibleGroup(
        @Query("examId") examID: Int,
        @Query("examPaperId") examPaperID: Int,
    ): ProgressVisibleGroupBean

    /**
     * page and limit are sent as current and size, so the server pages teacher marking records by
     * those two values.
     */
    @GET("/exam/monitor/union/teacher/markV2")
    suspend fun unionTeacherDetail(
        @Query("schoolId") schoolID: Int,
        @Query("examPaperId") examPaperID: Int,
        @Query("sheetDetailId") sheetDetailID: Int,
        @Query("teacherId") teacherID: Int,
        @Query("current") page: Int,
        @Query("size") limit: Int,
    ): ProgressTeacherBean
}
