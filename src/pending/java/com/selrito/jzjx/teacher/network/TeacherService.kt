package com.selrito.jzjx.teacher.network

import com.jalrenex.lib.bean.BaseData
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
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit endpoint definitions for the teacher side; all functions are suspend, so they must be
 * called from a coroutine.
 */
interface TeacherService {

    /**
     * 获取年级班级列表
     */
    @GET("/cms/schoolgradeclass/contactgradeclasslist")
    suspend fun getClsList(): ClsListBean

    /**
     * Subjects are looked up by level, the same value the paper and knowledge point requests send
     * as "level".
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
}
