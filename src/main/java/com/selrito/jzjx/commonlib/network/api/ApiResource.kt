/*
 * Declares the resource-service endpoints: homework sources, question types, knowledge trees,
 * regions, question search and detail, PDFs and email, exam papers and share links, textbooks and
 * chapters, micro classes, and question review tasks and results. Each suspend method issues one
 * HTTP request. POST bodies arrive already built by the caller, and GETs carry ids in the path or
 * the query, with paging sent as current and size. Several paths are also declared in
 * CommonService: the edition list, the school textbook page, the textbook info and the exam paper
 * list, some parsed into other beans there. The knowledge and chapter trees come back as raw
 * Strings for the caller to parse. Default arguments send maxType 1 when a caller omits it.
 */
package com.selrito.jzjx.commonlib.network.api

import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.MistakeExportBean
import com.jalrenex.lib.bean.audit.AuditCommitBean
import com.jalrenex.lib.bean.audit.AuditExamBean
import com.selrito.jzjx.commonlib.data.server.EBookDetailBean
import com.selrito.jzjx.commonlib.data.server.EBookEditionBean
import com.selrito.jzjx.commonlib.data.server.EBookListBean
import com.selrito.jzjx.commonlib.data.server.ExamPaperLinkBean
import com.selrito.jzjx.commonlib.data.server.ExamPaperListBean
import com.selrito.jzjx.commonlib.data.server.ExamPdfData
import com.selrito.jzjx.commonlib.data.server.HwkAssignQuBean
import com.selrito.jzjx.commonlib.data.server.HwkQuTypeBean
import com.selrito.jzjx.commonlib.data.server.LiveClsDetailBean
import com.selrito.jzjx.commonlib.data.server.MicroClsListBean
import com.selrito.jzjx.commonlib.data.server.TextBookListBean
import com.selrito.jzjx.commonlib.data.server.hwk.HwkQuDetailBean
import com.selrito.jzjx.commonlib.data.server.hwk.HwkResourceSourceBean
import com.selrito.jzjx.commonlib.data.server.hwk.ResourceRegionBean
import com.selrito.jzjx.commonlib.data.server.paper.PaperInfoBean
import com.selrito.jzjx.commonlib.data.server.paper.PaperListBean
import com.selrito.jzjx.commonlib.data.server.resource.AuditHasBean
import com.selrito.jzjx.commonlib.data.server.resource.QuestionDetailListBean
import com.selrito.jzjx.commonlib.data.server.report.ReportSimilarQuBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 资源服务
 */
interface ApiResource {


    /**
     * 作业资源来源列表
     */
    @GET("/resource/ressource/list")
    suspend fun resourceSource(
        @Query("levelId") levelID: Int,
        @Query("subjectId") subjectID: Int
    ): HwkResourceSourceBean

    /**
     * 作业题目类型
     */
    @GET("/resource/examquestion/getquestiontype")
    suspend fun hwkQuType(@Query("levelId") levelID: Int, @Query("subjectId") subjectID: Int): HwkQuTypeBean

    /**
     * 知识点
     */
    @GET("/resource/respoint/list/tree")
    suspend fun knowledgePoint(@Query("levelId") levelID: Int, @Query("subjectId") subjectID: Int): String

    /**
     * 作业区域
     */
    @GET("/resource/resregion/common/tree")
    suspend fun resourceRegion(@Query("maxType") maxType: Int = 1): ResourceRegionBean

    /**
     * Jyeoo区域
     */
    @GET("/resource/resregion/jyeoo/tree")
    suspend fun resourceRegionJyeoo(@Query("maxType") maxType: Int = 1): ResourceRegionBean

    /**
     * 导出学生错题
     */
    @POST("/resource/exampaperplanquestion/down/student/question")
    suspend fun exportMistakeQu(@Body body: RequestBody): MistakeExportBean

    /**
     * 题目详情
     */
    @GET("/resource/examquestion/getquestions")
    suspend fun getQuestionDetails(@Query("questionIds") questionIDs: String): QuestionDetailListBean

    /**
     * 考试作业题目列表
     */
    @POST("/resource/examquestion/search/page")
    suspend fun hwkExamQu(@Body requestBody: RequestBody): HwkAssignQuBean

    /**
     * 作业(服务器)
     */
    @POST("/resource/examquestion/school/question/page")
    suspend fun getSchoolQuList(@Body requestBody: RequestBody): HwkAssignQuBean



    /**
     * 获取作业PDF
     */
    @POST("/resource/exampaperplan/question/id")
    suspend fun hwkPDF(@Body requestBody: RequestBody): ExamPdfData

    /**
     * 发送邮件
     */
    @GET("/resource/exampaperplan/email")
    suspend fun sendEmail(
        @Query("title") title: String,
        @Query("email") email: String,
        @Query("path") path: String
    ): BaseData

    /**
     * 获取试卷的分享链接
     */
    @GET("/resource/exampaperrelation/link/{id}")
    suspend fun getPagerShareLink(@Path("id") id: Int): ExamPaperLinkBean

    /**
     * 根据考试和年级获取试卷list
     */
    @POST("/resource/exampaperplan/get/examList")
    suspend fun getexampaperplanList(@Body body: RequestBody): ExamPaperListBean

    /**
     * 题目答案解析
     */
    @GET("/resource/examquestion/answer/{id}")
    suspend fun hwkQuDetail(@Path("id") quID: Int): HwkQuDetailBean


    /**
     * 看真题调用,点击为+1
     */
    @GET("/resource/exampaperrelation/updateexampapercountview/{id}")
    suspend fun viewExamPaper(@Path("id") paperID: Int): BaseData


    /**
     * 教材版本列表
     */
    @GET("/resource/resbook/geteditionlist")
    suspend fun ebookEditionList(
        @Query("levelId") levelID: Int,
        @Query("subjectId") subjectID: Int,
    ): EBookEditionBean

    /**
     * 教材列表
     */
    @GET("/resource/resbook/getbooklist")
    suspend fun textbookList(
        @Query("levelId") levelID: Int,
        @Query("subjectId") subjectID: Int,
        @Query("editionId") editionID: Int
    ): TextBookListBean

    /**
     * 本校教材资源列表
     */
    @POST("/resource/teachbookrelation/school/page")
    suspend fun ebookList(@Body requestBody: RequestBody): EBookListBean


    /**
     * The textbook id goes in the path; CommonService.getBookDetail requests the same URL but
     * parses the result into BookDetailData.
     */
    @GET("/resource/teachbookrelation/getteachbookinfo/{id}")
    suspend fun ebookDetail(@Path("id") bookID: Int): EBookDetailBean


    /**
     * 获取教材章节列表
     */
    @GET("/resource/reschapter/tree/{id}")
    suspend fun textbookChapter(@Path("id") textBookID: Int): String

    /**
     * 根据学段获取一体机试卷
     */
    @POST("/resource/exampaperrelation/system/page")
    suspend fun getPaperSystemList(@Body requestBody: RequestBody): PaperListBean


    /**
     * 获取本校的试卷列表
     */
    @POST("/resource/exampaperrelation/school/page")
    suspend fun getPaperSchoolList(@Body requestBody: RequestBody): PaperListBean

    /**
     * 获取试卷信息
     */
    @GET("/resource/exampaperrelation/getexampaperinfo/{id}")
    suspend fun getPaperQuList(@Path("id") paperID: Int): PaperInfoBean

    /**
     * 查询是否有待审核的试卷
     */
    @GET("/resource/exampaper/has/examine")
    suspend fun auditHasExam(): AuditHasBean

    /**
     * 微课 (the school's micro classes): paths read from the calls' names; the real server may name
     * them otherwise.
     */
    @GET("/resource/microcourse/school/page")
    suspend fun getSchoolMicroClsList(@Query("current") page: Int, @Query("size") limit: Int): MicroClsListBean

    /**
     * The id goes in the path, and the result is parsed into LiveClsDetailBean, not into the bean
     * the list above uses.
     */
    @GET("/resource/microcourse/{id}")
    suspend fun getMicroClsDetail(@Path("id") id: Int): LiveClsDetailBean

    /**
     * Returns the same bean as hwkQuDetail, but the question id goes as the id query on a separate
     * path, not in the path itself.
     */
    @GET("/resource/examquestion/answer/paper")
    suspend fun hwkQuDetailComment(@Query("id") quID: Int): HwkQuDetailBean

    /**
     * Not the same call as ApiExam.similarQu: this one is keyed on the paper id and the question's
     * order as a string, sent as questionOrder, and returns ReportSimilarQuBean instead of a raw
     * String.
     */
    @GET("/resource/examquestion/opt")
    suspend fun similarQu(@Query("examPaperId") examPaperID: Int, @Query("questionOrder") quNumber: String): ReportSimilarQuBean

    /**
     * 待审题的考试: the task list that `jx.audit`'s ApiAudit declares; the page number goes in
     * "current" and the page size in "size".
     */
    @GET("/resource/exampaper/task/list")
    suspend fun requestAuditExamList(@Query("current") page: Int, @Query("size") limit: Int): AuditExamBean

    /**
     * 审题结果 (accept, decline, edit a decline): paths read from the calls' names; the real server
     * may name them otherwise.
     */
    @POST("/resource/audit/accept")
    suspend fun auditSubmitAccept(@Body requestBody: RequestBody): AuditCommitBean

    /**
     * Same path as auditEditDecline below; only POST versus PUT tells a new decline from an edited
     * one, so a path change must update both.
     */
    @POST("/resource/audit/decline")
    suspend fun auditSubmitDecline(@Body requestBody: RequestBody): AuditCommitBean

    /**
     * Returns AuditCommitBean like the accept and decline calls, so callers can handle all three
     * results in the same way.
     */
    @PUT("/resource/audit/decline")
    suspend fun auditEditDecline(@Body requestBody: RequestBody): AuditCommitBean
}
