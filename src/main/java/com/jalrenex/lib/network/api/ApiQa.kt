/*
 * Declares the Retrofit endpoints the app calls on the /qa server. They cover student homework
 * answering and reports, teacher homework assignment and correction, the message center, and
 * account, registration and SMS checks. They also cover quality evaluation, surveys, file upload,
 * and live classes with their comments and whiteboard transcoding. Each suspend method becomes one
 * HTTP request, and the configured converter turns the reply into the declared bean. Paged calls
 * pass page and limit as the current and size query parameters. RequestBody arguments are built by
 * the callers, so their fields are not fixed here.
 */
package com.jalrenex.lib.network.api

import com.jalrenex.lib.bean.BaseData
import com.selrito.jzjx.commonlib.data.server.CommentCountBean
import com.selrito.jzjx.commonlib.data.server.CreateTiwTranscodeBean
import com.selrito.jzjx.commonlib.data.server.LiveClsBean
import com.selrito.jzjx.commonlib.data.server.LiveClsDetailBean
import com.selrito.jzjx.commonlib.data.server.LiveClsSearchResultClassData
import com.selrito.jzjx.commonlib.data.server.LiveClsSearchResultTeacherData
import com.selrito.jzjx.commonlib.data.server.LiveClsSignUpBean
import com.selrito.jzjx.commonlib.data.server.LiveCommentBean
import com.selrito.jzjx.commonlib.data.server.QADetailBean
import com.selrito.jzjx.commonlib.data.server.TchDetailBean
import com.selrito.jzjx.commonlib.data.server.TiwTranscodeBean
import com.jalrenex.lib.bean.IntBean
import com.jalrenex.lib.bean.StringBean
import com.jalrenex.lib.bean.qa.AppVersionBean
import com.jalrenex.lib.bean.qa.BindPhoneData
import com.jalrenex.lib.bean.qa.CareerJumpBean
import com.jalrenex.lib.bean.qa.HwkAnalysisBean
import com.jalrenex.lib.bean.qa.HwkCommitBean
import com.jalrenex.lib.bean.qa.HwkListBean
import com.jalrenex.lib.bean.qa.HwkReportBean
import com.jalrenex.lib.bean.qa.HwkReportDetailBean
import com.jalrenex.lib.bean.qa.HwkStartCorrectBean
import com.jalrenex.lib.bean.qa.HwkStuDetailBean
import com.jalrenex.lib.bean.qa.HwkStuItemDetailBean
import com.jalrenex.lib.bean.qa.HwkTchEditBean
import com.jalrenex.lib.bean.qa.MsgCenterBean
import com.jalrenex.lib.bean.qa.MsgDetailBean
import com.jalrenex.lib.bean.qa.QualityClassBean
import com.jalrenex.lib.bean.qa.QualityDetailBean
import com.jalrenex.lib.bean.qa.QualityRecallBean
import com.jalrenex.lib.bean.qa.QualityRoleBean
import com.jalrenex.lib.bean.qa.QualityStuBean
import com.jalrenex.lib.bean.qa.QualityStuStatBean
import com.jalrenex.lib.bean.qa.QualityTaskBean
import com.jalrenex.lib.bean.qa.RegisterChangeSheetBean
import com.jalrenex.lib.bean.qa.RegisterSheetListBean
import com.jalrenex.lib.bean.qa.StuRegisterSchoolBean
import com.jalrenex.lib.bean.qa.SurveyBean
import com.jalrenex.lib.bean.qa.SurveyDetailBean
import com.jalrenex.lib.bean.qa.UploadData
import com.jalrenex.lib.bean.qa.WorkshopHomeworkBean
import com.jalrenex.lib.util.ClientUtil
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiQa {

    /**
     * 作业系统
     */
    @GET("/qa/hwanswerstudentnew/getstatus")
    suspend fun getHwkTaskList(@Query("isOver") isOver: Int,
                               @Query("subjectId") subjectID: Int?,
                               @Query("current") page: Int,
                               @Query("size") limit: Int): HwkListBean

    /**
     * 获取作业中一个小问题的详情
     */
    @GET("/qa/hwanswerstudentnew/getquestion")
    suspend fun getHwkQuItemDetail(@Query("id") id: Int,
                                   @Query("questionOrder") quOrder: Int) : HwkStuItemDetailBean

    /**
     * 提交一个小问题的作答
     */
    @POST("/qa/hwanswerstudentnew/submithomework/{id}")
    suspend fun commitQuItemAnswer(@Path("id") id: Int,
                                  @Body requestBody : RequestBody): BaseData

    /**
     * 提交本次作业
     */
    @POST("/qa/hwanswerstudentnew/overhomework/{id}")
    suspend fun commitHwk(@Path("id") id: Int): BaseData

    /**
     * The id replaces the {id} path segment, so id 42 requests /qa/hwanswerstudentnew/42. This
     * call shares its path prefix with the per-question fetch, answer-submit and finish calls
     * above.
     */
    @GET("/qa/hwanswerstudentnew/{id}")
    suspend fun getHwkTaskDetail(@Path("id") id: Int) : HwkStuDetailBean

    /**
     * 获取作业历史报告页上半部分
     */
    @GET("/qa/hwanswerstudentnew/report/{id}")
    suspend fun getHwkReport(@Path("id") id: Int,
                             @Query("classNum") clsNum: String? = null,
                             @Query("gradeId") gradeID: Int? = null,
                             @Query("schoolId") schoolID: Int? = null,
                             @Query("studentId") studentID: Int? = null): HwkReportBean

    /**
     * 历史作业答题详情
     */
    @GET("/qa/hwanswerstudentnew/getquestionanswer")
    suspend fun getHwkReportDetail(@Query("id") id: Int,
                                   @Query("questionOrder") order: Int,
                                   @Query("classNum") clsNum: String?,
                                   @Query("gradeId") gradeID: Int,
                                   @Query("schoolId") schoolID: Int? = null,
                                   @Query("studentId") studentID: Int? = null): HwkReportDetailBean

    /**
     * 获取问题解析信息
     */
    @GET("/qa/hwcontentnew/correctview")
    suspend fun getHwkAnalysis(@Query("id") hwkID: Int,
                               @Query("classNum") classNum: String? = null): HwkAnalysisBean

    /**
     * 获取教师端作业列表
     */
    @GET("/qa/hwcontentnew/getstatuslist")
    suspend fun hwkTaskList(@Query("status") status: Int,
                            @Query("current") page: Int,
                            @Query("size") limit: Int,
                            @Query("level") level: Int? = null,
                            @Query("gradeId") gradeID: Int? = null,
                            @Query("subjectId") subjectId: Int? = null,
                            @Query("classNum") classNum: String? = null,
                            @Query("type") hwkType: Int? = null): HwkListBean

    /**
     * 教师端获取草稿箱列表
     */
    @GET("/qa/hwcontentnew/getdrafthwcontent")
    suspend fun hwkDraftList(@Query("current") page: Int,
                             @Query("size") limit: Int): HwkListBean

    /**
     * 教师批改作业部分
     */
    @GET("/qa/hwcontentnew/{id}")
    suspend fun hwkCommitDetail(@Path("id") id: Int): HwkCommitBean

    /**
     * 教师端作业删除
     */
    @DELETE("/qa/hwcontentnew/{id}")
    suspend fun deleteHwkTask(@Path("id") id: Int): BaseData

    /**
     * 教师端查看已下达作业(可编辑)界面
     */
    @GET("/qa/hwcontentnew/origin/{id}")
    suspend fun hwkEditableDetail(@Path("id") id: Int): HwkTchEditBean

    /**
     * 开始批改
     * 获取本次点击的批改结果
     */
    @GET("/qa/hwcontentnew/getcorrectdetails")
    suspend fun hwkStartCorrect(@Query("id") id: Int,
                                @Query("questionOrder") order: Int): HwkStartCorrectBean

    /**
     * 作业批阅
     */
    @POST("/qa/hwcontentnew/correctover")
    suspend fun hwkCommitCorrect(@Body requestBody: RequestBody): BaseData

    /**
     * 教师端催交作业通知
     */
    @GET("/qa/hwcontentnew/urge/{id}")
    suspend fun notifyCommit(@Path("id") hwkID: Int): BaseData

    /**
     * 新增作业
     */
    @POST("/qa/hwcontentnew/addhwcontent")
    suspend fun hwkAssign(@Body requestBody : RequestBody): IntBean

    /**
     * 编辑作业
     */
    @PUT("/qa/hwcontentnew/edithwcontent")
    suspend fun hwkAssignEdit(@Body requestBody : RequestBody): IntBean

    /**
     * 消息处理部分
     */
    @GET("/qa/messagecenter/page/{type}")
    suspend fun msgList(@Path("type") type:Int,
                        @Query("current") page: Int,
                        @Query("size") limit: Int): MsgCenterBean

    /**
     * Takes no arguments and returns the result as an IntBean.
     */
    @GET("/qa/messagecenter/getmessages")
    suspend fun notificationMsgInfo(): IntBean

    /**
     * A POST with no body; the only input is the message type in the path.
     */
    @POST("/qa/messagecenter/updateIsRead/{type}")
    suspend fun msgIsRead(@Path("type") type: Int): BaseData

    /**
     * Mixes a path and a query parameter, so type 3 and id 7 request
     * /qa/messagecenter/detail/3?id=7.
     */
    @GET("/qa/messagecenter/detail/{type}")
    suspend fun msgDetail(@Path("type") type: Int,
                          @Query("id") id: Int): MsgDetailBean

    /**
     * 用户信息部分
     */
    @GET("/qa/usercenter/getAppVersion")
    suspend fun appVersion(@Query("userType") userType: Int =
                               if (ClientUtil.isTeacher()) 1 else 2): AppVersionBean

    /**
     * The type default is evaluated per call with the same rule as appVersion's userType: 1 when
     * ClientUtil.isTeacher() is true, otherwise 2. The account is sent as the username query
     * parameter and must not be null.
     */
    @GET("/qa/teacherStudentToken/career/url")
    suspend fun careerJump(@Query("schoolId") schoolID: Int,
                           @Query("username") account: String,
                           @Query("type") type: Int =
                               if (ClientUtil.isTeacher()) 1 else 2): CareerJumpBean

    /**
     * 意见反馈
     */
    @POST("/qa/usercenter/submitSuggestion")
    suspend fun submitSuggestion(@Body requestBody: RequestBody): BaseData

    /**
     * 注册部分
     */
    @POST("/qa/usercenter/updatepassword")
    suspend fun editPassword(@Query("password") password: String,
                             @Query("userId") userId: Int?): BaseData

    /**
     * 获取绑定的手机号
     */
    @GET("/qa/usercenter/getBindPhone")
    suspend fun getBindPhone(@Query("userName") userName: String): BindPhoneData

    /**
     * 发送短信验证码
     */
    @POST("/qa/usercenter/sendsmscode")
    suspend fun getSMSVerifyCode(@Query("phone") phone: String?,
                                 @Query("userId") userId: Int = -1): BaseData

    /**
     * Either filter may be null. A null filter is left out of the query, so passing only
     * examNumber sends just that parameter.
     */
    @GET("/qa/usercenter/getStudentSchoolList")
    suspend fun getStudentSchoolList(@Query("name") name: String?,
                                     @Query("examNumber") examNumber: String?): StuRegisterSchoolBean

    /**
     * All student ids travel as one string in studentIds. The caller decides how several ids are
     * joined into it.
     */
    @GET("/qa/usercenter/getStudentAnswerSheetList")
    suspend fun getStudentAnswerSheet(@Query("studentIds") stuIDs: String,
                                      @Query("examNumber") examNumber: String): RegisterSheetListBean

    /**
     * The registration form comes entirely from the caller-built body. The reply is read as a
     * StringBean rather than BaseData.
     */
    @POST("/qa/usercenter/submitRegisterStudent")
    suspend fun submitRegisterStudent(@Body requestBody: RequestBody): StringBean


    /**
     * 切换学生的答题卡
     */
    @GET("/qa/usercenter/getStudentNextAnswerSheet")
    suspend fun getStudentAnswerSheetNext(@Query("index") index: Int,
                                          @Query("studentId") stuID: Int,
                                          @Query("examNumber") examNumber: String): RegisterChangeSheetBean

    /**
     * 质检接口合集
     */
    @GET("/qa/evaluationteacher/get/list")
    suspend fun qualityTaskList(): QualityTaskBean

    /**
     * The task id is sent under the query name id, as in qualityClassList and qualityDetail.
     */
    @GET("/qa/evaluationteacher/get/roles")
    suspend fun qualityRoleList(@Query("id") taskID: Int): QualityRoleBean

    /**
     * Uses the same id query as qualityRoleList but reads the class numbers for the task.
     */
    @GET("/qa/evaluationteacher/get/classnums")
    suspend fun qualityClassList(@Query("id") taskID: Int): QualityClassBean

    /**
     * Unlike its neighbours, this fetch is a POST, so its filters go in the caller-built body.
     */
    @POST("/qa/evaluationteacher/get/students")
    suspend fun qualityStuList(@Body body: RequestBody): QualityStuBean

    /**
     * The role travels as teacherRole together with the task id.
     */
    @GET("/qa/evaluationteacher/get/questions")
    suspend fun qualityDetail(@Query("id") taskID: Int,
                              @Query("teacherRole") role: Int): QualityDetailBean

    /**
     * Identifies one student's scores by task id, teacher role and student id. subjectId is sent
     * only when it is not null.
     */
    @GET("/qa/evaluationteacher/get/student/score")
    suspend fun qualityRecall(@Query("id") taskID: Int,
                              @Query("teacherRole") role: Int,
                              @Query("studentId") stuID: Int,
                              @Query("subjectId") subjectID: Int? = null): QualityRecallBean

    /**
     * Submits the evaluation as a caller-built body and expects only a BaseData status.
     */
    @POST("/qa/evaluationteacher/submit")
    suspend fun qualitySubmit(@Body body: RequestBody): BaseData

    /**
     * Combines a POST body for the filters with paging in the query string, so one request carries
     * both.
     */
    @POST("/qa/evaluationstudentstat/get/stat")
    suspend fun qualityStuStatList(@Body body: RequestBody,
                                   @Query("current") page: Int,
                                   @Query("size") limit: Int): QualityStuStatBean

    /**
     * 获取问卷调查列表
     */
    @GET("/qa/questionnaire/getQuestionnaire")
    suspend fun getSurveyList(@Query("searchKey") searchKey: String?,
                              @Query("current") page: Int,
                              @Query("size") limit: Int): SurveyBean

    /**
     * 获取问卷详情
     */
    @GET("/qa/questionnaire/getQuestion")
    suspend fun getSurveyDetail(@Query("id") surveyID: Int): SurveyDetailBean

    /**
     * 提交问卷
     */
    @POST("/qa/questionnaire/answer")
    suspend fun submitSurvey(@Body body: RequestBody): BaseData

    /**
     * 有去必回看回复内容
     */
    @POST("/qa/qaonline/teacher")
    suspend fun handleOnlineStudent(@Body body: RequestBody): BaseData

    /**
     * 验证原密码
     */
    @Deprecated("2022.08.24添加微信登录方式，不需要校验旧密码")
    @POST("/qa/usercenter/validatepassword")
    suspend fun verifyOldPassword(@Query("password") password: String): BaseData

    /**
     * 验证原手机验证码
     */
    @POST("/qa/usercenter/validatesmscode")
    suspend fun verifyOldPhoneSMSCode(@Query("code") code: String?,
                                      @Query("userId") userID: Int?): BaseData

    /**
     * 发送注册验证码
     */
    @GET("/qa/usercenter/sendRegisterSmsCode")
    suspend fun sendRegisterSmsCode(@Query("phone") phone: String?,
                                      @Query("userId") userID: Int): BaseData

    /**
     * 验证注册验证码是否正确
     */
    @POST("/qa/usercenter/validateRegisterSmsCode")
    suspend fun validateRegisterSmsCode(@Query("code") code: String,
                                        @Query("userId") userID: Int): BaseData

    /**
     * 根据app名字跳转到教师端作业中心
     */
    @GET("/qa/workbench/common/homework/list")
    suspend fun homeworkCmtWorkshop(): WorkshopHomeworkBean

    /**
     * 文件上传部分。
     */
    @Multipart
    @POST("/qa/file/uploadfileteacher")
    suspend fun uploadFileTch(@Part part: MultipartBody.Part): UploadData

    /**
     * Same shape as uploadFileTch but sent to the student path. The form-data name and file name
     * come from the MultipartBody.Part the caller builds.
     */
    @Multipart
    @POST("/qa/file/uploadfilestudent")
    suspend fun uploadFileStu(@Part part: MultipartBody.Part): UploadData

    /*
     * Live classes, their comments, the online Q&A and its whiteboard files (commonlib's live-class and
     * online Q&A view models). These paths stand nowhere in the code: they are read from the calls'
     * names, beside the teacher module's /qa/livecourse ones, so the real server may name them otherwise.
     */
    @GET("/qa/livecourse/{id}")
    suspend fun getLiveClsDetail(@Path("id") id: Int): LiveClsDetailBean

    /**
     * This call and the next two share one signature and LiveClsBean result, differing only in the
     * path segment: live, signup or record.
     */
    @GET("/qa/livecourse/live/page")
    suspend fun getLiveClsAir(@Query("current") page: Int, @Query("size") limit: Int): LiveClsBean

    /**
     * Paged the same way as getLiveClsAir, through current and size.
     */
    @GET("/qa/livecourse/signup/page")
    suspend fun getLiveClsSignUp(@Query("current") page: Int, @Query("size") limit: Int): LiveClsBean

    /**
     * Third of the three paged live-class lists, returning the same LiveClsBean type.
     */
    @GET("/qa/livecourse/record/page")
    suspend fun getLiveClsRecord(@Query("current") page: Int, @Query("size") limit: Int): LiveClsBean

    /**
     * Lists the user's own sign-ups and returns a LiveClsSignUpBean instead of a LiveClsBean.
     */
    @GET("/qa/livecourse/signup/my/page")
    suspend fun mySignUpCls(@Query("current") page: Int, @Query("size") limit: Int): LiveClsSignUpBean

    /**
     * The class id goes in the path and the signUp flag as a query, so liveID 9 with signUp 1
     * posts to /qa/livecourse/signup/9?signUp=1.
     */
    @POST("/qa/livecourse/signup/{id}")
    suspend fun signUpLiveClass(@Path("id") liveID: Int, @Query("signUp") signUp: Int): BaseData

    /**
     * input, level and subjectID are each omitted when null. A search with only text sends input
     * plus current and size.
     */
    @GET("/qa/livecourse/page")
    suspend fun searchLiveClass(
        @Query("input") input: String?,
        @Query("level") level: Int?,
        @Query("subjectId") subjectID: Int?,
        @Query("current") page: Int,
        @Query("size") limit: Int
    ): LiveClsSearchResultClassData

    /**
     * Only input is optional here; paging is always sent.
     */
    @GET("/qa/livecourse/teacher/page")
    suspend fun liveTeacherSearch(
        @Query("input") input: String?,
        @Query("current") page: Int,
        @Query("size") limit: Int
    ): LiveClsSearchResultTeacherData

    /**
     * Reads one teacher by the id in the path.
     */
    @GET("/qa/livecourse/teacher/{id}")
    suspend fun getTchDetail(@Path("id") teacherID: Int): TchDetailBean

    /**
     * Pages through one teacher's live classes, with the teacher id as a query rather than a path
     * segment.
     */
    @GET("/qa/livecourse/teacher/live/page")
    suspend fun getTchLiveCls(
        @Query("teacherId") teacherID: Int,
        @Query("current") page: Int,
        @Query("size") limit: Int
    ): LiveClsBean

    /**
     * Both liveId and type are required and sent alongside the paging parameters.
     */
    @GET("/qa/livecoursecomment/page")
    suspend fun getComment(
        @Query("liveId") liveID: Int,
        @Query("type") type: Int,
        @Query("current") page: Int,
        @Query("size") limit: Int
    ): LiveCommentBean

    /**
     * Takes the class id from the path, unlike getComment, which sends it as a query.
     */
    @GET("/qa/livecoursecomment/count/{liveId}")
    suspend fun getCommentCount(@Path("liveId") liveID: Int): CommentCountBean

    /**
     * The whole comment is carried in the caller-built body.
     */
    @POST("/qa/livecoursecomment")
    suspend fun publishComment(@Body body: RequestBody): BaseData

    /**
     * Reads one online Q&A entry by the id in the path.
     */
    @GET("/qa/qaonline/{id}")
    suspend fun onlineQADetail(@Path("id") id: Int): QADetailBean

    /**
     * Starts a whiteboard transcode from a caller-built body and returns a CreateTiwTranscodeBean.
     */
    @POST("/qa/tiw/transcode")
    suspend fun createTiwTranscode(@Body body: RequestBody): CreateTiwTranscodeBean

    /**
     * The task id is a String path segment, while the lesson id is an Int query parameter.
     */
    @GET("/qa/tiw/transcode/{taskId}")
    suspend fun queryTiwTranscode(@Path("taskId") taskID: String, @Query("lessonId") lessonID: Int): TiwTranscodeBean
}
