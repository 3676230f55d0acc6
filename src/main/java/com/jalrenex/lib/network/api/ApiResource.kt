/*
 * Retrofit service for resource, exam paper, homework, mistake export and textbook requests, with
 * every call a suspend function. Each call suspends until the response is decoded into the
 * declared return type. GET requests carry their inputs as path ids or query parameters. POST
 * requests take a caller-built RequestBody, so the caller must serialise the payload itself.
 * Because every path starts with "/", Retrofit resolves it against the host of the base URL and
 * drops any path segments that base URL carries.
 */
package com.jalrenex.lib.network.api

import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.IntBean
import com.jalrenex.lib.bean.StringBean
import com.jalrenex.lib.bean.resources.EBookDetailBean
import com.jalrenex.lib.bean.resources.EBookEditionBean
import com.jalrenex.lib.bean.resources.EBookListBean
import com.jalrenex.lib.bean.resources.ExamPaperListBean
import com.jalrenex.lib.bean.resources.ExamPdfData
import com.jalrenex.lib.bean.resources.HomeworkExportListBean
import com.jalrenex.lib.bean.resources.HwkAssignQuBean
import com.jalrenex.lib.bean.resources.HwkQuDetailBean
import com.jalrenex.lib.bean.resources.HwkQuTypeBean
import com.jalrenex.lib.bean.resources.HwkResourceSourceBean
import com.jalrenex.lib.bean.resources.MistakeExportBean
import com.jalrenex.lib.bean.resources.MistakeRecordBean
import com.jalrenex.lib.bean.resources.PaperInfoBean
import com.jalrenex.lib.bean.resources.PaperListBean
import com.jalrenex.lib.bean.resources.QuestionBean
import com.jalrenex.lib.bean.resources.ResourceRegionBean
import com.jalrenex.lib.bean.resources.SimilarQuestionBean
import com.jalrenex.lib.bean.resources.TextBookListBean

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * hwkQuDetail and question call the same answer/{id} path but decode it into different beans, so
 * one response feeds two views. knowledgePoint and textbookChapter return the raw body as a String
 * for the caller to parse. resourceRegion and resourceRegionJyeoo send maxType=1 unless the caller
 * passes another value. exportMistakeDelete sends its id as a query parameter of a DELETE request,
 * not in the path.
 */
interface ApiResource {

    /**
     * 获取试题详情
     *
     * @param quID                  题目 ID
     */
    @GET("/resource/examquestion/answer/{id}")
    suspend fun hwkQuDetail(@Path("id") quID: Int): HwkQuDetailBean


    /**
     * 获取试题类型
     *
     * @param levelID               学段 ID
     * @param subjectID             学科 ID
     */
    @GET("/resource/examquestion/getquestiontype")
    suspend fun hwkQuType(@Query("levelId") levelID: Int, @Query("subjectId") subjectID: Int): HwkQuTypeBean


    /**
     * 获取资料来源
     *
     * @param levelID               年级
     * @param subjectID             科目
     */
    @GET("/resource/ressource/list")
    suspend fun resourceSource(@Query("levelId") levelID: Int, @Query("subjectId") subjectID: Int): HwkResourceSourceBean


    /**
     * 获取地区信息
     */
    @GET("/resource/resregion/common/tree")
    suspend fun resourceRegion(@Query("maxType") maxType: Int = 1): ResourceRegionBean


    /**
     * 获取 Jyeoo 地区信息
     */
    @GET("/resource/resregion/jyeoo/tree")
    suspend fun resourceRegionJyeoo(@Query("maxType") maxType: Int = 1): ResourceRegionBean


    /**
     * 获取知识点信息
     */
    @GET("/resource/respoint/list/tree")
    suspend fun knowledgePoint(@Query("levelId") levelID: Int, @Query("subjectId") subjectID: Int): String


    /**
     * 获取试题列表
     */
    @POST("/resource/examquestion/school/question/page")
    suspend fun getSchoolQuList(@Body body: RequestBody): HwkAssignQuBean


    /**
     * 组卷里面搜索
     */
    @POST("/resource/examquestion/search/page")
    suspend fun hwkExamQu(@Body body: RequestBody): HwkAssignQuBean


    /**
     * 组卷内容
     */
    @POST("/resource/exampaperplan/question/id")
    suspend fun hwkPDF(@Body body: RequestBody): ExamPdfData


    /**
     * 获取组卷列表
     */
    @POST("/resource/exampaperplan/get/examList")
    suspend fun getexampaperplanList(@Body body: RequestBody): ExamPaperListBean


    /**
     * 发送邮件
     */
    @GET("/resource/exampaperplan/email")
    suspend fun sendEmail(@Query("title") title: String, @Query("email") email: String, @Query("path") path: String): BaseData


    /**
     * 获取该学段学科所对应的套卷列表
     */
    @POST("/resource/exampaperrelation/system/page")
    suspend fun getPaperSystemList(@Body body: RequestBody): PaperListBean


    /**
     * 获取分享链接
     */
    @GET("/resource/exampaperrelation/link/{id}")
    suspend fun getPagerShareLink(@Path(value = "id") id: Int): StringBean


    /**
     * 获取学校套卷列表
     */
    @POST("/resource/exampaperrelation/school/page")
    suspend fun getPaperSchoolList(@Body body: RequestBody): PaperListBean


    /**
     * 获取套卷里的题目
     */
    @GET("/resource/exampaperrelation/getexampaperinfo/{id}")
    suspend fun getPaperQuList(@Path("id") paperID: Int): PaperInfoBean


    /**
     * 浏览套卷计数
     */
    @GET("/resource/exampaperrelation/updateexampapercountview/{id}")
    suspend fun viewExamPaper(@Path("id") paperID: Int): BaseData


    /**
     * 套卷点赞
     */
    @GET("/resource/exampaperrelation/my/fav/{id}")
    suspend fun paperLike(@Path("id") paperID: Int): BaseData


    /**
     * 套卷取消点赞
     */
    @GET("/resource/exampaperrelation/my/unfav/{id}")
    suspend fun paperUnlike(@Path("id") paperID: Int): BaseData


    /**
     * 获取题详情
     */
    @GET("/resource/examquestion/answer/{id}")
    suspend fun question(@Path("id") quID: Int): QuestionBean


    /**
     * 获取作业列表
     */
    @POST("/homework/homework/gethomeworklist")
    suspend fun getHomeworkPlanList(@Body body: RequestBody): HomeworkExportListBean


    /**
     * 获取导出错题记录
     */
    @GET("/resource/exampaperplanquestion/get/error/questions")
    suspend fun exportMistakeRecord(@Query("subjectId") subjectID: Int): MistakeRecordBean


    /**
     * 导出错题
     */
    @POST("/resource/exampaperplanquestion/down/student/question")
    suspend fun exportMistakeQu(@Body body: RequestBody): MistakeExportBean


    /**
     * 删除导出错题记录
     */
    @DELETE("/resource/exampaperplanquestion/delete/error/question")
    suspend fun exportMistakeDelete(@Query("id") id: Int): BaseData


    //教研本

    /**
     * 全部馆搜索教材
     */
    @POST("/resource/teachbookrelation/school/page")
    suspend fun ebookList(@Body body: RequestBody): EBookListBean

    /**
     * 获取版本列表
     */
    @GET("/resource/resbook/geteditionlist")
    suspend fun ebookEditionList(@Query("levelId") levelID: Int, @Query("subjectId") subjectID: Int): EBookEditionBean

    /**
     * 获取教材列表
     */
    @GET("/resource/resbook/getbooklist")
    suspend fun textbookList(@Query("levelId") levelID: Int, @Query("subjectId") subjectID: Int, @Query("editionId") editionID: Int): TextBookListBean

    /**
     * 获取教材章节
     */
    @GET("/resource/reschapter/tree/{id}")
    suspend fun textbookChapter(@Path("id") textBookID: Int): String //todo bean

    /**
     * 获取教材详细信息
     */
    @GET("/resource/teachbookrelation/getteachbookinfo/{id}")
    suspend fun ebookDetail(@Path("id") bookID: Int): EBookDetailBean

    /**
     * 审核是否有套卷
     */
    @GET("/resource/exampaper/has/examine")
    suspend fun auditHasExam(): IntBean

    /**
     * 获取相似题
     */
    @POST("/resource/examquestion/get/getsimilarquestions")
    suspend fun similarQuestion(@Body body: RequestBody): SimilarQuestionBean
}
