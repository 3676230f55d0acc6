/*
 * Declares the Retrofit endpoints for the union report. Three calls fetch the subject, class and
 * school option lists, and each of the other calls fetches one report section. Every method is a
 * suspend function, so it must run inside a coroutine, and Retrofit maps the JSON reply onto the
 * named bean. Most calls send the stat id as id and the viewed school as viewSchoolId.
 */
package com.jalrenex.report.api.report

import com.jalrenex.report.bean.TchReportClassBean
import com.jalrenex.report.bean.TchReportSubjectBean
import com.jalrenex.report.bean.normal.union.BalanceAnalysisBean
import com.jalrenex.report.bean.normal.union.ClassCompeteAvgBean
import com.jalrenex.report.bean.normal.union.ClassCompeteFrontBean
import com.jalrenex.report.bean.normal.union.ClassCompeteOnlineBean
import com.jalrenex.report.bean.normal.union.ClassCompeteRatioBean
import com.jalrenex.report.bean.normal.union.HighScoreMassBean
import com.jalrenex.report.bean.normal.union.ScoreDistUnionBean
import com.jalrenex.report.bean.normal.union.SubjectCompeteBean
import com.jalrenex.report.bean.normal.union.TotalCompeteBean
import com.jalrenex.report.bean.normal.union.UnionSchoolBean
import com.jalrenex.report.bean.normal.union.UnionTopInfoBean

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiUnion {
    /**
     * Only statID is required. The other queries default to null, and Retrofit drops null queries
     * from the URL, so a call with just the stat id sends only id. hasTotal and requestPage are
     * sent as numbers.
     */
    @GET("/report/stat/getstatunionsubjectoption")
    suspend fun unionSubjectList(
        @Query("id") statID: Int,
        @Query("viewSchoolId") schoolID: Int? = null,
        @Query("classNum") classNum: String? = null,
        @Query("studentId") studentID: Int? = null,
        @Query("hasTotal") hasTotal: Int? = null,
        @Query("requestPage") requestPage: Int? = null
    ): TchReportSubjectBean

    /**
     * Follows the subject list pattern: subjectId and eleccateSubjectId are separate optional
     * filters, and each is sent only when it is non-null.
     */
    @GET("/report/stat/getstatunionclassoption")
    suspend fun unionClassList(
        @Query("id") statID: Int,
        @Query("viewSchoolId") schoolID: Int? = null,
        @Query("subjectId") subjectID: Int? = null,
        @Query("eleccateSubjectId") categoryID: Int? = null,
        @Query("hasTotal") hasTotal: Int? = null,
        @Query("requestPage") requestPage: Int? = null
    ): TchReportClassBean

    /**
     * Takes only the stat id, with no viewSchoolId.
     */
    @GET("/report/stat/getstatschooloption")
    suspend fun unionSchool(@Query("id") statID: Int): UnionSchoolBean

    @GET("/report/statappunionunionreport/getunionreporttopinfo")
    suspend fun unionInfo(
        @Query("id") statID: Int,
        @Query("viewSchoolId") schoolID: Int
    ): UnionTopInfoBean

    /**
     * This is the only POST and has no id query. The RequestBody is sent as given, so everything
     * besides viewSchoolId, including its media type, comes from the caller.
     */
    @POST("/report/statappunionunionreport/getunionreportscoredistribution")
    suspend fun scoreDist(
        @Query("viewSchoolId") schoolID: Int,
        @Body body: RequestBody
    ): ScoreDistUnionBean

    /**
     * These nullable parameters have no defaults, so callers must pass each one explicitly, and
     * any that is null is left out of the query.
     */
    @GET("/report/statappunionunionreport/getunionreportbalanceanalysis")
    suspend fun balanceAnalysis(
        @Query("id") statID: Int,
        @Query("viewSchoolId") schoolID: Int,
        @Query("classNums") classNums: String?,
        @Query("isAllClass") isAllClass: Int?,
        @Query("subjectId") subjectID: Int?
    ): BalanceAnalysisBean

    /**
     * This call and the next three class-competition calls share one shape, with both stat id and
     * school id required.
     */
    @GET("/report/statappunionunionreport/getunionreportclasscompetitiveratio")
    suspend fun classCompeteRatio(
        @Query("id") statID: Int,
        @Query("viewSchoolId") schoolID: Int
    ): ClassCompeteRatioBean

    @GET("/report/statappunionunionreport/getunionreportclasscompetitivetopsection")
    suspend fun classCompeteFront(
        @Query("id") statID: Int,
        @Query("viewSchoolId") schoolID: Int
    ): ClassCompeteFrontBean

    @GET("/report/statappunionunionreport/getunionreportclasscompetitiveonline")
    suspend fun classCompeteOnline(
        @Query("id") statID: Int,
        @Query("viewSchoolId") schoolID: Int
    ): ClassCompeteOnlineBean

    @GET("/report/statappunionunionreport/getunionreportclasscompetitivescoredetails")
    suspend fun classCompeteAvg(
        @Query("id") statID: Int,
        @Query("viewSchoolId") schoolID: Int
    ): ClassCompeteAvgBean

    /**
     * rank is a required integer and is sent as given.
     */
    @GET("/report/statappunionunionreport/getunionreporthighscorestudentdistribution")
    suspend fun highScoreMass(
        @Query("id") statID: Int,
        @Query("viewSchoolId") schoolID: Int,
        @Query("rank") rank: Int
    ): HighScoreMassBean

    @GET("/report/statappunionunionreport/getunionreportoverallcompetitive")
    suspend fun totalCompete(
        @Query("id") statID: Int,
        @Query("viewSchoolId") schoolID: Int
    ): TotalCompeteBean

    /**
     * subjectId is required here, unlike in the option calls.
     */
    @GET("/report/statappunionunionreport/getunionreportsubjectcompetitive")
    suspend fun subjectCompete(
        @Query("id") statID: Int,
        @Query("viewSchoolId") schoolID: Int,
        @Query("subjectId") subjectID: Int
    ): SubjectCompeteBean
}
