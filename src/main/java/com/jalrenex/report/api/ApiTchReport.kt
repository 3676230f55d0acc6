/*
 * Lists the filter options for the teacher report: classes, teaching classes, subjects and
 * publish-role ids for a stat, plus temporary class and subject lists keyed by exam id. Optional
 * arguments default to null, and Retrofit leaves out null queries, so a short call sends only the
 * required id.
 */
package com.jalrenex.report.api

import com.jalrenex.lib.bean.IntListBean
import com.jalrenex.report.bean.TchReportClassBean
import com.jalrenex.report.bean.TchReportSubjectBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiTchReport {

    /**
     * With only statID given, the request carries just "?id=…".
     */
    @GET("/report/stat/getstatclassoption/v2")
    suspend fun classList(
        @Query("id") statID: Int,
        @Query("subjectId") subjectID: Int? = null,
        @Query("requestPage") requestPage: Int? = null,
        @Query("hasTeachCourseTeacherClass") hasCourseClass: Int? = null,
    ): TchReportClassBean
    /**
     * schoolID is nullable but has no default, so callers must pass it, even as null.
     */
    @GET("/report/stat/getstatteachclassoption")
    suspend fun techClassList(
        @Query("id") statID: Int,
        @Query("viewSchoolId") schoolID:Int?,
        @Query("subjectId") subjectID:Int,
        @Query("requestPage") requestPage: Int? = null,
    ):TchReportClassBean
    @GET("/report/stat/getstatsubjectoption/v2")
    suspend fun subjectList(
        @Query("id") statID: Int,
        @Query("classNum") classNum: String? = null,
        @Query("hasTotal") hasTotal: Int? = null,
        @Query("requestPage") requestPage: Int? = null,
        @Query("studentId") studentID: Int? = null,
        @Query("publishTeacherRoleType") publishRoleType: Int? = null,
    ): TchReportSubjectBean

    /**
     * Posts a caller-built body and returns a list of ints.
     */
    @POST("/report/stat/getPublishTeacherRoleList")
    suspend fun reportPublishRoleList(
        @Body body: RequestBody
    ): IntListBean

    /**
     * Keyed by examId rather than a stat id, and returns the same bean type as classList.
     */
    @GET("/report/statexaming/temp/getclassnums")
    suspend fun tempClassList(
        @Query("examId") examID: Int,
        @Query("subjectId") subjectID: Int? = null,
    ):TchReportClassBean
    @GET("/report/statexaming/temp/getsubjectids")
    suspend fun tempSubjectList(
        @Query("examId") examID: Int,
        @Query("classNum") classNum: String? = null,
    ):TchReportSubjectBean
}
