/*
 * Declares the Retrofit endpoints for exam papers, question search, homework export, mistake
 * groups, e-textbooks and micro-course videos. Each endpoint is a suspend call that must run
 * inside a coroutine. Retrofit builds the implementation: path ids become URL segments, query
 * arguments become encoded query strings, and a caller-built RequestBody is sent unchanged as the
 * POST or body payload. Every path starts with a slash, so it resolves from the host root and
 * ignores any path in the configured base URL. Responses are decoded into the named bean types,
 * except the chapter and knowledge trees, which come back as raw strings for the caller to parse.
 */
package com.jalrenex.lib.network.api

import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.IntBean
import com.jalrenex.lib.bean.StringBean
import com.jalrenex.lib.bean.homework.MicClsKnowledgeBean
import com.jalrenex.lib.bean.homework.MicClsTextbookBean
import com.jalrenex.lib.bean.homework.MicClsTextbookChapterBean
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
import com.jalrenex.lib.bean.resources.MistakeBucketBean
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
 * Each method returns the body type directly rather than a Response, so a non-2xx status arrives
 * as an HttpException and a network failure as an IOException thrown from the suspend call.
 * Callers must catch both. hwkQuDetail and question request the same answer path and differ only
 * in the bean the body is decoded into. Leaving out maxType on the two region calls sends
 * maxType=1. The micro-course calls narrow step by step: subject to book, book to chapter, book
 * and chapter to video list, then video id to a stream address. The planId mistake calls act on a
 * whole group, while removeMistakeToBucket takes one entry id.
 */
interface ApiLibResource{

    /**
     * 初始化页面获取基本信息,用于判断页面显示需要
     */
    @GET("/resource/exampaper/has/examine")
    suspend fun auditHasExam():IntBean


    /**
     * 试卷列表页
     */
    @POST("/resource/exampaperrelation/school/page")
    suspend fun getPaperSchoolList(@Body requestBody: RequestBody):PaperListBean

    /**
     * 试卷列表页-系统试卷
     */
    @POST("/resource/exampaperrelation/system/page")
    suspend fun getPaperSystemList(@Body requestBody: RequestBody):PaperListBean

    /**
     * 试卷列表页-查看试卷
     */
    @GET("/resource/exampaperrelation/getexampaperinfo/{id}")
    suspend fun getPaperQuList(@Path("id") paperID:Int):PaperInfoBean

    /**
     * 试卷列表页-试卷喜欢
     */
    @GET("/resource/exampaperrelation/my/fav/{id}")
    suspend fun paperLike(@Path("id") paperID:Int):BaseData

    /**
     * 试卷列表页-取消喜欢
     */
    @GET("/resource/exampaperrelation/my/unfav/{id}")
    suspend fun paperUnlike(@Path("id") paperID:Int):BaseData

    /**
     * 试卷列表页-试卷分享链接
     */
    @GET("/resource/exampaperrelation/link/{id}")
    suspend fun getPagerShareLink(@Path("id") id:Int):StringBean

    /**
     * 作业布置页 获取学校试题列表
     */
    @POST("/resource/examquestion/school/question/page")
    suspend fun getSchoolQuList(@Body requestBody: RequestBody):HwkAssignQuBean

    /**
     * 试题搜索页搜索试题
     */
    @POST("/resource/examquestion/search/page")
    suspend fun hwkExamQu(@Body requestBody: RequestBody):HwkAssignQuBean


    /**
     * 获取同步章节列表
     */
    @GET("/resource/reschapter/tree/{id}")
    suspend fun textbookChapter(@Path("id") textBookID:Int):String

    /**
     * 获取同步知识列表
     */
    @GET("/resource/respoint/list/tree")
    suspend fun knowledgePoint(@Query("levelId") levelID:Int,@Query("subjectId") subjectID:Int):String


    /**
     * 获取试题资源来源
     */
    @GET("/resource/ressource/list")
    suspend fun resourceSource(@Query("levelId") levelID:Int,@Query("subjectId") subjectID:Int):HwkResourceSourceBean

    /**
     * 获取试题类型
     */
    @GET("/resource/examquestion/getquestiontype")
    suspend fun hwkQuType(@Query("levelId") levelID:Int,@Query("subjectId") subjectID:Int):HwkQuTypeBean

    /**
     * 获取试题地区
     */
    @GET("/resource/resregion/common/tree")
    suspend fun resourceRegion(@Query("maxType") maxType:Int=1):ResourceRegionBean

    /**
     * 获取竞赛内题地区
     */
    @GET("/resource/resregion/jyeoo/tree")
    suspend fun resourceRegionJyeoo(@Query("maxType") maxType:Int=1):ResourceRegionBean
    /**
     * 获取教材目录
     */
    @GET("/resource/resbook/getbooklist")
    suspend fun textbookList(@Query("levelId") levelID:Int,@Query("subjectId") subjectID:Int,@Query("editionId") editionID:Int):TextBookListBean

    /**
     * 试题详情-试题版本
     */
    @GET("/resource/examquestion/answer/{id}")
    suspend fun hwkQuDetail(@Path("id") quID:Int):HwkQuDetailBean

    /**
     * 试题详情-查看试题尝试
     */
    @GET("/resource/examquestion/answer/{id}")
    suspend fun question(@Path("id") quID:Int):QuestionBean

    /**
     * 试题详情-查看试题相似题
     */
    @POST("/resource/examquestion/get/getsimilarquestions")
    suspend fun similarQuestion(@Body body:RequestBody):SimilarQuestionBean


    /**
     * 试卷列表页-试卷发布(区分计划)
     */
    @POST("/resource/exampaperplan/get/examList")
    suspend fun getexampaperplanList(@Body body:RequestBody):ExamPaperListBean

    /**
     *试卷列表页-PDF路径
     */
    @POST("/resource/exampaperplan/question/id")
    suspend fun hwkPDF(@Body requestBody:RequestBody):ExamPdfData

    /**
     * Sends the title, email and path as query parameters of a GET, so nothing goes in a body and
     * Retrofit percent-encodes each raw string into the URL. For example, a title such as "Unit 3"
     * goes out with its space encoded. All three parameters are non-null Strings, so every call
     * carries all three keys. The result is reported only through the returned BaseData, and
     * transport or HTTP errors are thrown as on the other calls.
     */
    @GET("/resource/exampaperplan/email")
    suspend fun sendEmail(@Query("title") title:String,@Query("email") email:String, @Query("path") path:String):BaseData


    /**
     * 获取作业列表
     */
    @POST("/homework/homework/gethomeworklist")
    suspend fun getHomeworkPlanList(@Body body:RequestBody):HomeworkExportListBean


    /**
     * 错题-错题导出
     */
    @POST("/resource/exampaperplanquestion/down/student/question")
    suspend fun exportMistakeQu(@Body body:RequestBody):MistakeExportBean

    /**
     * 错题-错题导出记录
     */
    @GET("/resource/exampaperplanquestion/get/error/questions")
    suspend fun exportMistakeRecord(@Query("subjectId") subjectID:Int):MistakeRecordBean
    /**
     * 错题-错题导出记录删除
     */
    @DELETE("/resource/exampaperplanquestion/delete/error/question")
    suspend fun exportMistakeDelete(@Query("id") id:Int):BaseData

    /**
     * 错题-更新班级组内(生成，保存操作)
     */
    @GET("/resource/studentplanquestion/getstudentplan")
    suspend fun getMistakeBucket(@Query("subjectId") subjectID:Int):IntBean

    /**
     * 错题-获取班级任务组的错题
     */
    @GET("/resource/studentplanquestion/getstudentplanquestion")
    suspend fun mistakeInBucket(@Query("planId") bucketID:Int):MistakeBucketBean

    /**
     * 错题-清空班级任务组下的错题
     */
    @DELETE("/resource/studentplanquestion/deleteallstudentplanquestion")
    suspend fun clearMistakeBucket(@Query("planId") bucketID:Int):BaseData

    /**
     * 错题-删除班级任务组下的试题
     */
    @DELETE("/resource/studentplanquestion/deletestudentplanquestion")
    suspend fun removeMistakeToBucket(@Query("id") id:Int):BaseData

    /**
     * 错题-添加错题到班级任务组
     */
    @POST("/resource/studentplanquestion/addstudentplanquestion")
    suspend fun addMistakeToBucket(@Body body:RequestBody):IntBean



    /**
     * 电子课本
     */
    @POST("/resource/teachbookrelation/school/page")
    suspend fun ebookList(@Body requestBody: RequestBody):EBookListBean

    /**
     * 电子课本选择版本
     */
    @GET("/resource/resbook/geteditionlist")
    suspend fun ebookEditionList(@Query("levelId")levelID:Int,@Query("subjectId")subjectID: Int):EBookEditionBean

    /**
     * 电子课本页面
     */
    @GET("/resource/teachbookrelation/getteachbookinfo/{id}")
    suspend fun ebookDetail(@Path("id")bookID:Int):EBookDetailBean

    /**
     * 微课电子课本
     */
    @GET("/resource/videomicrocourse/xuekebook")
    suspend fun misClsTextbook(@Query("subjectId")subjectID: Int):MicClsTextbookBean

    /**
     * 微课章节
     */
    @GET("/resource/videomicrocourse/xuekechapter")
    suspend fun misClsTextbookChapter(@Query("bookId")bookID: Int):MicClsTextbookChapterBean

    /**
     * 微课视频列表
     */
    @GET("/resource/videomicrocourse/xuekevideolist")
    suspend fun misClsVideoList(@Query("bookId")bookID: Int,@Query("chapterId")chapterID: Int):MicClsKnowledgeBean

    /**
     * 微课获取视频流地址
     */
    @GET("/resource/videomicrocourse/xuekevideoondemand")
    suspend fun misClsVideoUrl(@Query("videoId")videoID: Int):StringBean



    /**
     * 试卷详情页面
     */
    @GET("/resource/exampaperrelation/updateexampapercountview/{id}")
    suspend fun viewExamPaper(@Path("id")paperID: Int):BaseData

}
