/*
 * Declares the Retrofit endpoints the report screens use to load exam statistics, class and
 * student lists, focus analyses, level rules, answer sheets and exam management pages. Each
 * suspend method sends one HTTP request built from its path and annotated arguments, and returns
 * the JSON response decoded into the named bean. Report calls are keyed by a stat id, sent as "id"
 * or "statId", while exam calls take an exam id in the query or path.
 */
package com.jalrenex.report.api

import com.jalrenex.lib.bean.IntBean
import com.jalrenex.lib.bean.StringListBean
import com.jalrenex.lib.bean.exam.ExamManageBean
import com.jalrenex.report.bean.AnswerSheetBean
import com.jalrenex.report.bean.CriticalStuBean
import com.jalrenex.report.bean.ExamDetailInfoBean
import com.jalrenex.report.bean.ExamInfoBean
import com.jalrenex.report.bean.HierarchyStudentBean
import com.jalrenex.report.bean.LevelRuleBean
import com.jalrenex.report.bean.ReportRoleBean
import com.jalrenex.report.bean.StatInfoBean
import com.jalrenex.report.bean.UserClassBean
import com.jalrenex.report.bean.WeakSubjectBean
import com.jalrenex.report.bean.newncee.cls.RankAnalysisBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit supplies the implementation, so callers need a coroutine, and a non-2xx response is
 * thrown as an exception instead of being returned.
 */
interface ApiReport {
    @GET("/report/stat/getstatuserauthteacherrole")
    suspend fun reportRole(
        @Query("id") statID: Int,
    ): ReportRoleBean

    @GET("/report/stat/getstatinfo")
    suspend fun statInfo(
        @Query("id") statID: Int,
    ): StatInfoBean

    /**
     * Retrofit leaves out any query whose value is null, so userClassList(null, null, 5, null,
     * subjectID = null) requests only "?statId=5". categoryID has a default but subjectID after it
     * does not, so callers name subjectID or pass every argument.
     */
    @GET("/report/stat/getuserclasslist")
    suspend fun userClassList(
        @Query("requestPage") requestPage: Int?,
        @Query("examId") examID: Int?,
        @Query("statId") statID: Int?,
        @Query("viewSchoolId") schoolID: Int?,
        @Query("eleccateSubjectId") categoryID: Int? = null,
        @Query("subjectId") subjectID: Int?

    ): UserClassBean

    /**
     * statID and type are always sent, and categoryID and classNum are dropped when null.
     */
    @GET("/report/statgaokaolevel/studentNames")
    suspend fun hierarchyStudent(
        @Query("statId") statID: Int,
        @Query("subjectCategory") categoryID: Int?,
        @Query("classNum") classNum: String?,
        @Query("levelType") type: Int
    ): HierarchyStudentBean

    /**
     * Same parameters as criticalStuSchool; only the class report path differs.
     */
    @GET("/report/statappclassreport/focusoncritical")
    suspend fun criticalStuClass(
        @Query("id") statID: Int,
        @Query("schoolId") schoolID: Int?,
        @Query("classNum") classNum: String?,
        @Query("subjectId") subjectID: Int,
    ): CriticalStuBean

    @GET("/report/statappschoolreport/focusoncritical")
    suspend fun criticalStuSchool(
        @Query("id") statID: Int,
        @Query("schoolId") schoolID: Int?,
        @Query("classNum") classNum: String?,
        @Query("subjectId") subjectID: Int,
    ): CriticalStuBean

    /**
     * The class and school rank analyses share one parameter list and decode into the same
     * RankAnalysisBean.
     */
    @GET("/report/statappclassreport/focusonrankanalysis")
    suspend fun rankAnalysisClass(
        @Query("id") statID: Int,
        @Query("schoolId") schoolID: Int?,
        @Query("classNum") classNum: String?,
        @Query("subjectId") subjectID: Int,
    ): RankAnalysisBean

    @GET("/report/statappschoolreport/focusonrankanalysis")
    suspend fun rankAnalysisSchool(
        @Query("id") statID: Int,
        @Query("schoolId") schoolID: Int?,
        @Query("classNum") classNum: String?,
        @Query("subjectId") subjectID: Int,
    ): RankAnalysisBean

    /**
     * Every argument is non-null, so all five queries are always sent.
     */
    @GET("/exam/scorelevel/get/level")
    suspend fun levelRule(
        @Query("statId") statID: Int,
        @Query("examId") examID: Int,
        @Query("level") levelID: Int,
        @Query("schoolId") schoolID: Int,
        @Query("year") year: Int
    ): LevelRuleBean

    /**
     * The school and class variants differ only in path and share WeakSubjectBean.
     */
    @GET("/report/statappschoolreport/focusonweaksubject")
    suspend fun weakSubjectSchool(
        @Query("id") statID: Int,
        @Query("schoolId") schoolID: Int?,
        @Query("classNum") classNum: String?,
        @Query("subjectId") subjectID: Int,
    ): WeakSubjectBean

    @GET("/report/statappclassreport/focusonweaksubject")
    suspend fun weakSubjectClass(
        @Query("id") statID: Int,
        @Query("schoolId") schoolID: Int?,
        @Query("classNum") classNum: String?,
        @Query("subjectId") subjectID: Int,
    ): WeakSubjectBean

    /**
     * The exam id fills the {id} segment, so examID 12 gives
     * /exam/examstudent/getclassandexamroom/12, while null schoolID or subjectID are dropped.
     */
    @GET("/exam/examstudent/getclassandexamroom/{id}")
    suspend fun examClassInfo(
        @Path("id") examID: Int,
        @Query("schoolId") schoolID: Int?,
        @Query("subjectId") subjectID: Int?,
    ): ExamDetailInfoBean

    /**
     * All three queries are required, and the result is decoded as a list of strings.
     */
    @GET("/exam/examstudent/getsubjectclass")
    suspend fun examSubjectClass(
        @Query("examId") examID: Int,
        @Query("subjectId") subjectID: Int,
        @Query("needTeachClassNum") needTeachClassNum: Int,
    ): StringListBean

    @GET("/report/statappstudentreport/getanswerpaper/v2")
    suspend fun answerSheet(
        @Query("id") statID: Int,
        @Query("subjectId") subjectID: Int,
        @Query("studentId") stuID: Int,
    ): AnswerSheetBean

    /**
     * The result arrives as a single IntBean keyed by exam, subject and student.
     */
    @GET("/report/statappstudentreport/hascompositionreport")
    suspend fun studentComposite(
        @Query("examId") examID: Int,
        @Query("subjectId") subjectID: Int,
        @Query("studentId") stuID: Int,
    ): IntBean

    /**
     * The caller builds the request body. This path has no leading slash, so it resolves against
     * the base URL's path rather than the host root, unlike the other endpoints.
     */
    @POST("exam/exam/querypage")
    suspend fun examManageList(
        @Body requestBody: RequestBody
    ): ExamManageBean

    /**
     * Returns the same ExamManageBean as examManageList and also takes a caller-built body.
     */
    @POST("/exam/exam/tk/querypage")
    suspend fun unionExamManageList(
        @Body requestBody: RequestBody
    ): ExamManageBean

    @GET("/exam/exam/{id}")
    suspend fun examInfo(
        @Path("id") examID: Int,
    ): ExamInfoBean


}
