/*
 * Declares the Retrofit endpoints used through CommonHttpManager: geo lookups, ads,
 * questionnaires, messages, textbooks, suggestions, exam analysis and the user-center SMS and
 * password calls. Each suspend method maps to one HTTP request and returns a parsed bean, a
 * BaseData, a raw String or a ResponseBody. Retrofit drops a query parameter whose value is null.
 * Several paths are also declared in ApiAnaly and ApiResource, so a path change on the server
 * touches both declarations.
 */
package com.selrito.jzjx.commonlib.network

import com.jalrenex.lib.bean.BaseData
import com.selrito.jzjx.commonlib.data.local.ExamAnalyMasterInfo
import com.selrito.jzjx.commonlib.data.server.ADBean
import com.selrito.jzjx.commonlib.data.server.AnalystatGradeQuestionInfoData
import com.selrito.jzjx.commonlib.data.server.AnalystatGradeQuestionPageData
import com.selrito.jzjx.commonlib.data.server.AnalystatGradeknowledgeData
import com.selrito.jzjx.commonlib.data.server.BookCatalogueData
import com.selrito.jzjx.commonlib.data.server.BookDetailData
import com.selrito.jzjx.commonlib.data.server.BookEditionData
import com.selrito.jzjx.commonlib.data.server.BindPhoneData
import com.selrito.jzjx.commonlib.data.server.CityBean
import com.selrito.jzjx.commonlib.data.server.ExamPaperListBean
import com.selrito.jzjx.commonlib.data.server.LocCityBean
import com.selrito.jzjx.commonlib.data.server.MsgCenterBean
import com.selrito.jzjx.commonlib.data.server.MsgDetailBean
import com.selrito.jzjx.commonlib.data.server.ProvinceBean
import com.selrito.jzjx.commonlib.data.server.QuInvestigationBean
import com.selrito.jzjx.commonlib.data.server.StudentSchoolData
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface CommonService {

    @GET
    @Streaming
    suspend fun download(@Url url: String): ResponseBody

    /**
     * 更新教师在线答疑状态
     */
    @POST("/qa/qaonline/teacher/updatestatus/{status}")
    suspend fun lineStatus(
        @Path("status") status: Int
    ): BaseData

    /**
     * start is sent verbatim as the Range header, so it must already be a complete value, for
     * example "bytes=1024-" to resume after 1024 bytes.
     */
    @GET
    @Streaming
    suspend fun download(
        @Header("RANGE") start: String,
        @Url url: String
    ): ResponseBody

    @GET("/cms/geo/provincelist")
    suspend fun provinceList(): ProvinceBean

    @GET("/cms/geo/citylist")
    suspend fun cityList(@Query("province") provinceID: String): CityBean

    @GET("/cms/geo/citylocation")
    suspend fun location(): LocCityBean

    /**
     * pos is sent as showPosition; page and limit become current and size, the paging names used
     * across these services.
     */
    @GET("/cms/advertising/page")
    suspend fun getAD(
        @Query("showPosition") pos: Int,
        @Query("current") page: Int,
        @Query("size") limit: Int
    ): ADBean

    /** 问卷调查列表 */
    @GET("/qa/questionnaire/getQuestionnaire")
    suspend fun getQuInvestigationList(
        @Query("searchKey") searchKey: String?,
        @Query("current") page: Int,
        @Query("size") limit: Int
    ): QuInvestigationBean

    /** 消息列表；msgListStr reads the same page as raw text */
    @GET("/qa/messagecenter/page/{type}")
    suspend fun msgList(@Path("type") type: Int, @Query("current") page: Int, @Query("size") limit: Int): MsgCenterBean

    /**
     * Same path and query as msgList; only the return type differs, so the two must change
     * together.
     */
    @GET("/qa/messagecenter/page/{type}")
    suspend fun msgListStr(@Path("type") type: Int, @Query("current") page: Int, @Query("size") limit: Int): String

    @GET("/qa/messagecenter/detail/{type}")
    suspend fun msgDetail(@Path("type") type: Int, @Query("id") id: Int): MsgDetailBean

    /** 教材列表, 版本, 教材详情 */
    @POST("/resource/teachbookrelation/school/page")
    suspend fun getBookCatalogue(@Body body: RequestBody): BookCatalogueData

    /**
     * Same path as ApiResource.ebookEditionList, parsed into BookEditionData instead.
     */
    @GET("/resource/resbook/geteditionlist")
    suspend fun geteditionlist(@Query("levelId") levelID: Int, @Query("subjectId") subjectID: Int): BookEditionData

    /**
     * Same path as ApiResource.ebookDetail; the book id goes in the path.
     */
    @GET("/resource/teachbookrelation/getteachbookinfo/{id}")
    suspend fun getBookDetail(@Path("id") bookID: Int): BookDetailData

    @POST("/qa/usercenter/submitSuggestion")
    suspend fun submitSuggestion(@Body body: RequestBody): BaseData

    /** 考试分析: 知识点列表, 知识点详情, 题目列表, 掌握情况, 试卷列表 */
    @POST("/analy/analystatgrade/knowledge/page")
    suspend fun getAnalystatGradeknowledge(@Body body: RequestBody, @Query("current") page: Int, @Query("size") limit: Int): AnalystatGradeknowledgeData

    /**
     * Shares its path with ApiAnaly.examKngDetail.
     */
    @POST("/analy/analystatgrade/question/info")
    suspend fun getAnalystatGradeQuestionInfo(@Body body: RequestBody): AnalystatGradeQuestionInfoData

    /**
     * Shares its path with ApiAnaly.examKngQuList and getMistakeQuList.
     */
    @POST("/analy/analystatgrade/question/page")
    suspend fun getAnalystatGradeQuestionPage(@Body body: RequestBody): AnalystatGradeQuestionPageData

    /**
     * Same path as ApiAnaly.examKnowledgeGrasp; the result type comes from the local data package.
     */
    @POST("/analy/analystatgrade/knowledge/masterinfo")
    suspend fun getAnalyMasterInfo(@Body body: RequestBody): ExamAnalyMasterInfo

    /**
     * Also declared as ApiResource.getexampaperplanList, with the same return type.
     */
    @POST("/resource/exampaperplan/get/examList")
    suspend fun getexampaperplanList(@Body body: RequestBody): ExamPaperListBean

    /** 用户中心: 短信验证码, 密码, 学生注册 */
    @POST("/qa/usercenter/sendsmscode")
    suspend fun getSMSVerifyCode(@Query("phone") phone: String, @Query("userId") userId: Int): BaseData

    /**
     * A POST with no body: the code and userId travel in the query string.
     */
    @POST("/qa/usercenter/validatesmscode")
    suspend fun verifyCodeAvailable(@Query("code") code: String, @Query("userId") userId: Int): BaseData

    /**
     * Takes userId before code, the reverse of verifyCodeAvailable, so positional calls must keep
     * this order.
     */
    @POST("/qa/usercenter/validateRegisterSmsCode")
    suspend fun validateRegisterSmsCode(@Query("userId") userId: Int, @Query("code") code: String): BaseData

    /**
     * Sent as a GET, while the other SMS sender, getSMSVerifyCode, is a POST.
     */
    @GET("/qa/usercenter/sendRegisterSmsCode")
    suspend fun sendRegisterSmsCode(@Query("phone") phone: String, @Query("userId") userId: Int): BaseData

    @POST("/qa/usercenter/updatepassword")
    suspend fun editPassword(@Query("password") password: String, @Query("userId") userId: Int): BaseData

    /**
     * Unlike editPassword, this sends no userId.
     */
    @POST("/qa/usercenter/validatepassword")
    suspend fun verifyOldPassword(@Query("password") password: String): BaseData

    @GET("/qa/usercenter/getStudentSchoolList")
    suspend fun getStudentSchoolList(@Query("name") name: String, @Query("examNumber") examNumber: String): StudentSchoolData

    @GET("/qa/usercenter/getBindPhone")
    suspend fun getBindPhone(@Query("userName") userName: String): BindPhoneData
}
