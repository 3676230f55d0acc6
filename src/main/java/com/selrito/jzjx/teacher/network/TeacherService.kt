/*
 * Declares the teacher app's REST endpoints for Retrofit, which generates the implementation that
 * TeacherHttpManager creates and calls. Each method is a suspend function returning the decoded
 * response type, or BaseData where only a status comes back. Query and path values are filled
 * straight from arguments. POST and PUT bodies arrive as prebuilt RequestBody values, a multipart
 * part, form fields, or parameter objects left to the converter. Several paths are shared by more
 * than one method, and those methods differ only in query set, body content or response type.
 */
package com.selrito.jzjx.teacher.network

import com.jalrenex.lib.bean.BaseData
import com.selrito.jzjx.commonlib.data.local.CreateClsParams
import com.selrito.jzjx.commonlib.data.local.LiveClsCreateParams
import com.selrito.jzjx.commonlib.data.server.ADBean
import com.selrito.jzjx.commonlib.data.server.AppVersionBean
import com.selrito.jzjx.commonlib.data.server.ClassBasicData
import com.selrito.jzjx.commonlib.data.server.ClassListBean
import com.selrito.jzjx.commonlib.data.server.ContractsStuBean
import com.selrito.jzjx.commonlib.data.server.GradeListBean
import com.selrito.jzjx.commonlib.data.server.LiveClsBean
import com.selrito.jzjx.commonlib.data.server.LiveClsMineBean
import com.selrito.jzjx.commonlib.data.server.LiveTeacherData
import com.selrito.jzjx.commonlib.data.server.LocCityBean
import com.selrito.jzjx.commonlib.data.server.LoginData
import com.selrito.jzjx.commonlib.data.server.OfflineQuData
import com.selrito.jzjx.commonlib.data.server.OnlineQuBean
import com.selrito.jzjx.commonlib.data.server.PracticeAddResultData
import com.selrito.jzjx.commonlib.data.server.PracticeAnalyImgData
import com.selrito.jzjx.commonlib.data.server.PracticeAnalysDetailData
import com.selrito.jzjx.commonlib.data.server.PracticeDetailData
import com.selrito.jzjx.commonlib.data.server.PracticeEditeResultData
import com.selrito.jzjx.commonlib.data.server.PracticeListData
import com.selrito.jzjx.commonlib.data.server.PracticeMarkSubmitData
import com.selrito.jzjx.commonlib.data.server.PracticeStudentData
import com.selrito.jzjx.commonlib.data.server.PracticeStudentScoreData
import com.selrito.jzjx.commonlib.data.server.QADetailBean
import com.selrito.jzjx.commonlib.data.server.QASettingsBean
import com.selrito.jzjx.commonlib.data.server.UserDetailBean
import com.selrito.jzjx.commonlib.data.server.GradeClassBean
import com.selrito.jzjx.commonlib.network.HttpConstants
import com.selrito.jzjx.commonlib.data.server.ClsListBean
import com.selrito.jzjx.commonlib.data.server.HwkAssignBean
import com.selrito.jzjx.commonlib.data.server.HwkListBean
import com.selrito.jzjx.commonlib.data.server.HwkTchEditBean
import com.selrito.jzjx.commonlib.data.server.SearchKnowledgeData
import com.selrito.jzjx.commonlib.data.server.SubjectListBean
import com.selrito.jzjx.commonlib.data.server.UploadData
import com.selrito.jzjx.commonlib.data.server.paper.PaperListBean
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every path starts with a slash, so Retrofit resolves it against the host root of the base URL
 * and drops any path segment the base URL carries. For suspend methods that return a body type, a
 * non-2xx response is thrown as an HttpException at the call site.
 */
interface TeacherService {

    /**
     * 获取年级班级列表
     */
    @GET("/cms/schoolgradeclass/contactgradeclasslist")
    suspend fun getClsList(): ClsListBean

    /**
     * level is a non-null Int, so it is always sent; subjectsByGradeID looks subjects up by grade
     * id instead.
     */
    @GET("/cms/schoolgradeclass/subjectlistbylevel")
    suspend fun subjectsByLevel(@Query("level") level:Int):SubjectListBean

    /**
     * 上传文件
     */
    @Multipart
    @POST("/qa/file/uploadfileteacher")
    suspend fun uploadFile(@Part file: MultipartBody.Part): UploadData

    /**
     * 查询附加的知识点
     */
    @POST("/exam/exampaper/getquestionpoint")
    suspend fun getKnowledgePoint(@Body body: RequestBody): SearchKnowledgeData

    /**
     * 布置作业
     *
     * 添加
     */
    @POST("/qa/hwcontentnew/addhwcontent")
    suspend fun hwkAssign(@Body requestBody: RequestBody): HwkAssignBean

    /**
     * 布置作业
     *
     * 编辑
     */
    @PUT("/qa/hwcontentnew/edithwcontent")
    suspend fun hwkAssignEdit(@Body requestBody: RequestBody): HwkAssignBean

    /**
     * 获取作业任务列表
     * @param page 当前页数
     * @param limit 每页条数
     */
    @GET("/qa/hwcontentnew/getstatuslist")
    suspend fun hwkTaskList(
        @Query("status") status: Int,
        @Query("current") page: Int, @Query("size") limit: Int,
        @Query("level") level: Int? = null,
        @Query("gradeId") gradeID: Int? = null,
        @Query("subjectId") subjectId: Int? = null,
        @Query("classNum") classNum: String? = null,
        @Query("type") hwkType: Int? = null
    ): HwkListBean


    /**
     * 获取暂存草稿列表
     * @param page 当前页数
     * @param limit 每页条数
     */
    @GET("/qa/hwcontentnew/getdrafthwcontent")
    suspend fun hwkDraftList(@Query("current") page: Int, @Query("size") limit: Int): HwkListBean

    /**
     * 删除学生作业
     * @param id 作业id
     */
    @DELETE("/qa/hwcontentnew/{id}")
    suspend fun deleteHwkTask(@Path("id") id: Int): BaseData

    /**
     * 获取可编辑作业详情
     * @param id 作业任务id
     */
    @GET("/qa/hwcontentnew/origin/{id}")
    suspend fun hwkEditableDetail(@Path("id") id: Int): HwkTchEditBean
    /**
     * 获取可编辑作业详情
     * @param id 作业任务id
     */
    @GET("/qa/hwcontentnew/origin/{id}")
    suspend fun hwkEditableDetailStr(@Path("id") id: Int): String

    /**
     * 批改作业提交
     *
     * 提交分数
     */
    @POST("/qa/hwcontentnew/correctover")
    suspend fun hwkCommitCorrect(@Body requestBody: RequestBody): BaseData

    /**
     * 作业状态列表
     * @param status 作业状态
     */
    @GET("/qa/hwcontent/getstatus/{status}")
    suspend fun homeworkList(@Path("status") status: Int)

    /**查阅试卷**/
    @GET("/resource/exampaperrelation/updateexampapercountview/{id}")
    suspend fun viewExamPaper(@Path("id") id: Int): BaseData

    /**收藏试卷**/
    @GET("/resource/exampaperrelation/my/fav/{id}")
    suspend fun paperLike(@Path("id") paperID: Int): BaseData

    /**取消收藏**/
    @GET("/resource/exampaperrelation/my/unfav/{id}")
    suspend fun paperUnlike(@Path("id") paperID: Int): BaseData

    /**获取系统试卷列表**/
    @POST("/resource/exampaperrelation/system/page")
    suspend fun getPaperSystemList(@Body requestBody: RequestBody): PaperListBean

    /**获取学校试卷列表**/
    @POST("/resource/exampaperrelation/school/page")
    suspend fun getPaperSchoolList(@Body requestBody: RequestBody): PaperListBean

    /**网络答疑问答**/
    @POST("/qa/qaonline/teacher")
    suspend fun handleOnlineStudent(@Body body: RequestBody): BaseData

    /**
     * 账号密码登录
     */
    @FormUrlEncoded
    @POST(HttpConstants.API_LOGIN)
    suspend fun login(
        @Field("username") account: String,
        @Field("password") password: String,
        @Header("Authorization") defToken: String = "Basic ${com.jalrenex.lib.network.HttpConstants.DEFAULT_TOKEN}"
    ): LoginData

    @GET("/qa/usercenter/enter")
    suspend fun getUserDetail(@Query("pushToken") pushToken: String?): UserDetailBean

    @DELETE("/auth/token/logout")
    suspend fun logout(): BaseData

    @GET("/cms/geo/citylocation")
    suspend fun location(): LocCityBean

    /**
     * userType defaults to 1, so appVersion() requests /qa/usercenter/getAppVersion?userType=1.
     */
    @GET("/qa/usercenter/getAppVersion")
    suspend fun appVersion(@Query("userType") userType: Int = 1): AppVersionBean

    /**
     * 广告位: 1 首页轮播, 2 首页列表, 3 辅导轮播
     */
    @GET("/cms/advertising/page")
    suspend fun homeAD(
        @Query("showPosition") position: Int,
        @Query("current") page: Int,
        @Query("size") limit: Int
    ): ADBean

    @GET("/cms/schoolgradeclass/gradelist")
    suspend fun getGradeList(): GradeListBean

    /**
     * Both flags default to 0 and, being non-null, are always sent: getClassListByGrade(7) asks
     * for ?gradeId=7&isAddStudent=0&isOnlyRenKe=0.
     */
    @GET("/cms/schoolgradeclass/classlistbygrade")
    suspend fun getClassListByGrade(
        @Query("gradeId") gradeID: Int,
        @Query("isAddStudent") isAddStudent: Int = 0,
        @Query("isOnlyRenKe") onlyTech: Int = 0
    ): ClassListBean

    @GET("/cms/schoolgradeclass/subjectlistbygrade")
    suspend fun subjectsByGradeID(@Query("gradeId") gradeID: Int): SubjectListBean

    /**
     * Shares studentcontactv2 with getStudentExamListByCls. This variant sends only the class id
     * as id, the other sends gradeId and classNum, and both decode to ContractsStuBean.
     */
    @GET("/cms/schoolgradeclass/studentcontactv2")
    suspend fun getStudentListByClass(@Query("id") clsID: Int): ContractsStuBean

    @GET("/cms/schoolgradeclass/studentcontactv2")
    suspend fun getStudentExamListByCls(
        @Query("gradeId") gradeID: Int,
        @Query("classNum") classNum: String
    ): ContractsStuBean

    /**
     * 年级-班级-学生树
     */
    @GET("/cms/schoolgradeclass/gradeclasslist")
    suspend fun getGradeClassTreeList(@Query("level") levelID: Int): GradeClassBean

    /**
     * 练习中心列表, with the same filters as the homework task list
     */
    @GET("/qa/hwcontentnew/getstatuslist")
    suspend fun getPracticeCenterList(
        @Query("status") status: Int,
        @Query("level") level: Int?,
        @Query("gradeId") gradeID: Int?,
        @Query("subjectId") subjectId: Int?,
        @Query("classNum") classNum: Int?,
        @Query("type") type: Int?,
        @Query("current") page: Int,
        @Query("size") limit: Int
    ): PracticeListData

    /**
     * Same getstatuslist path as hwkTaskList and getPracticeCenterList, but this sends only input
     * and paging, with no status. A null input leaves just current and size.
     */
    @GET("/qa/hwcontentnew/getstatuslist")
    suspend fun searchPracticeCenterList(
        @Query("input") input: String?,
        @Query("current") page: Int,
        @Query("size") limit: Int
    ): PracticeListData

    @GET("/qa/hwcontentnew/gethwbasicdata")
    suspend fun getHwBasicdata(): ClassBasicData

    /**
     * deleteHwkTask uses the same path template with DELETE, so only the HTTP method separates
     * reading a practice from deleting it.
     */
    @GET("/qa/hwcontentnew/{id}")
    suspend fun getPracticeDetail(@Path("id") id: Int): PracticeDetailData

    @GET("/qa/hwcontentnew/correctstudent")
    suspend fun correctstudent(@Query("id") practiceId: Int, @Query("type") type: Int): PracticeStudentData

    /**
     * The practice id goes as id, paired with studentId, for one student's correction details.
     */
    @GET("/qa/hwcontentnew/getcorrectdetails")
    suspend fun getcorrectdetails(
        @Query("id") practiceId: Int,
        @Query("studentId") studentId: Int
    ): PracticeStudentScoreData

    /**
     * Takes only the practice id; the paged breakdown comes from getPracticeAnalysCorrectdetails
     * below.
     */
    @GET("/qa/hwcontentnew/correctview")
    suspend fun getPracticeAnalysImg(@Query("id") practiceId: Int): PracticeAnalyImgData

    @GET("/qa/hwcontentnew/correctviewdetails")
    suspend fun getPracticeAnalysCorrectdetails(
        @Query("id") practiceId: Int,
        @Query("current") page: Int,
        @Query("size") size: Int
    ): PracticeAnalysDetailData

    /**
     * Same POST path as hwkAssign. The body here comes from TeacherHttpManager.addhwcontent, and
     * the reply decodes as PracticeAddResultData instead of HwkAssignBean.
     */
    @POST("/qa/hwcontentnew/addhwcontent")
    suspend fun addhwcontent(@Body requestBody: RequestBody): PracticeAddResultData

    /**
     * Same PUT path as hwkAssignEdit; the body built by TeacherHttpManager.edithwcontent carries
     * id and no type.
     */
    @PUT("/qa/hwcontentnew/edithwcontent")
    suspend fun edithwcontent(@Body requestBody: RequestBody): PracticeEditeResultData

    /**
     * The body from TeacherHttpManager.publishPractice always has id and allowOverdue; the time
     * and recipient keys appear only when given.
     */
    @PUT("/qa/hwcontentnew/publish")
    suspend fun publishPractice(@Body requestBody: RequestBody): PracticeEditeResultData

    /**
     * Shares correctover with hwkCommitCorrect. This body adds studentId and answer, and the two
     * responses decode to different types.
     */
    @POST("/qa/hwcontentnew/correctover")
    suspend fun correctover(@Body requestBody: RequestBody): PracticeMarkSubmitData

    /**
     * 线下答疑: 推荐 / 指派 / 已答 问题列表
     */
    @GET("/qa/qaoffline/teacher/recommend")
    suspend fun offlineCommendQuList(@Query("current") page: Int, @Query("size") limit: Int): OfflineQuData

    /**
     * Assigned and answered lists take the same paging as the recommend list and also decode to
     * OfflineQuData.
     */
    @GET("/qa/qaoffline/teacher/assign")
    suspend fun offlineAssignQuList(@Query("current") page: Int, @Query("size") limit: Int): OfflineQuData

    @GET("/qa/qaoffline/teacher/answered")
    suspend fun offlineAnsweredQuList(@Query("current") page: Int, @Query("size") limit: Int): OfflineQuData

    @GET("/qa/qaoffline/{id}")
    suspend fun offlineQADetail(@Path("id") id: Int): QADetailBean

    /**
     * GET with the question id in the path and no body; only a BaseData status comes back.
     */
    @GET("/qa/qaoffline/teacher/answering/{id}")
    suspend fun pollingAnswering(@Path("id") quID: Int): BaseData

    /**
     * The body comes from TeacherHttpManager.commitFirstOfflineAnswer, where the three answer
     * arrays travel as JSON strings.
     */
    @POST("/qa/qaoffline/teacher/answer")
    suspend fun commitFirstOfflineAnswer(@Body body: RequestBody): BaseData

    /**
     * The body from TeacherHttpManager.followUpAnswer holds offlineId plus the reply as a JSON
     * string.
     */
    @POST("/qa/qaoffline/teacher/followup")
    suspend fun followUpAnswer(@Body body: RequestBody): BaseData

    /**
     * Same path as commitQASettings: GET reads the current settings, and the POST below writes
     * blockMySchool, level and subjectId.
     */
    @GET("/qa/qaoffline/teacher/setting")
    suspend fun quSettingsInfo(): QASettingsBean

    @POST("/qa/qaoffline/teacher/setting")
    suspend fun commitQASettings(@Body body: RequestBody): BaseData

    /**
     * 在线答疑
     */
    @GET("/qa/qaonline/teacher/page")
    suspend fun onlineQuList(
        @Query("input") input: String?,
        @Query("statuses") statuses: String,
        @Query("subjectId") subjectID: Int?,
        @Query("current") page: Int,
        @Query("size") limit: Int
    ): OnlineQuBean

    @GET("/qa/qaonline/student/status/{id}")
    suspend fun getStudentQAStatus(@Path("id") id: Int): BaseData

    /**
     * TeacherHttpManager calls this with 1 from online() and 0 from offline(), giving
     * /qa/qaonline/teacher/updatestatus/1 or /0.
     */
    @POST("/qa/qaonline/teacher/updatestatus/{status}")
    suspend fun lineStatus(@Path("status") status: Int): BaseData

    /**
     * 直播课: 报名中 / 直播中 / 回放, 我的直播课, 创建
     */
    @GET("/qa/livecourse/teacher/page")
    suspend fun getLiveTeacherList(
        @Query("input") content: String?,
        @Query("current") page: Int,
        @Query("size") limit: Int
    ): LiveTeacherData

    /**
     * The signup, live and record lists take identical paging, all decode to LiveClsBean, and
     * differ only in path.
     */
    @GET("/qa/livecourse/signup/page")
    suspend fun getLiveClsSignUp(@Query("current") page: Int, @Query("size") limit: Int): LiveClsBean

    @GET("/qa/livecourse/live/page")
    suspend fun getLiveClsAir(@Query("current") page: Int, @Query("size") limit: Int): LiveClsBean

    @GET("/qa/livecourse/record/page")
    suspend fun getLiveClsRecord(@Query("current") page: Int, @Query("size") limit: Int): LiveClsBean

    /**
     * type is required and sent with the paging values; the reply decodes to LiveClsMineBean
     * rather than LiveClsBean.
     */
    @GET("/qa/livecourse/my/page")
    suspend fun getMyLiveClass(
        @Query("type") type: Int,
        @Query("current") page: Int,
        @Query("size") limit: Int
    ): LiveClsMineBean

    /**
     * createLiveCls and createLiveClass post to the same /qa/livecourse path. Retrofit's converter
     * turns whichever parameter object is given into the body, so the two differ only in which
     * Kotlin type supplies the fields.
     */
    @POST("/qa/livecourse")
    suspend fun createLiveCls(@Body params: LiveClsCreateParams): BaseData

    @POST("/qa/livecourse")
    suspend fun createLiveClass(@Body params: CreateClsParams): BaseData
}
