/*
 * Declares the Retrofit endpoints for homework reports and listings on both the teacher and the
 * student side. The teacher side covers grade and class lists, report summaries, score pages,
 * per-question and per-student statistics, and composition reviews. The student side covers marked
 * answer sheets, comment pages, online homework, composition detail and PDF export, and
 * mistake-reason analysis. The remaining methods cover scan status, the assigned-homework list and
 * detail, and composition edits. Several endpoints exist as a plain and a V2 path that decode into
 * the same bean type, so a caller can switch between the two without changing how it parses the
 * result.
 */
package com.jalrenex.homework.network

import com.jalrenex.homework.bean.ClassListBean
import com.jalrenex.homework.bean.CompositeDetailBean
import com.jalrenex.homework.bean.GradeListBean
import com.jalrenex.homework.bean.HomeworkBean
import com.jalrenex.homework.bean.HomeworkClassBean
import com.jalrenex.homework.bean.HomeworkInfoBean
import com.jalrenex.homework.bean.HomeworkStudentStatisticPageBean
import com.jalrenex.homework.bean.HwkDetailBean
import com.jalrenex.homework.bean.QuestionStatisticBean
import com.jalrenex.homework.bean.StuCompositeDetailBean
import com.jalrenex.homework.bean.StuHomeworkCmtDetailBean
import com.jalrenex.homework.bean.StudentSheetBean
import com.jalrenex.homework.bean.StudentStatisticBean
import com.jalrenex.homework.bean.UnrecordedStudentBean
import com.jalrenex.homework.bean.comment.StuCmtQuestionDetailBean
import com.jalrenex.homework.bean.comment.StuMistakeReasonBean
import com.jalrenex.homework.bean.comment.UnrecordedStudentBeanV2
import com.jalrenex.homework.bean.composite.CompositePdfBean
import com.jalrenex.homework.bean.composite.RegionStyleBean
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.StringBean
import com.jalrenex.lib.bean.homework.CompositionTchCmtBean
import com.jalrenex.lib.bean.homework.StuHomeworkCmtPageBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths here span the /homework, /cms, /qa and /report roots. All of them resolve against the
 * single base URL of whatever Retrofit instance creates this interface.
 */
interface ApiHomework {

    /**
     * Both parameters default to null, and Retrofit omits null queries. So gradeList() with no
     * arguments requests the path with no query string at all.
     */
    @GET("/cms/schoolgradeclass/gradelist")
    suspend fun gradeList(@Query("level") levelID: Int? = null,
                          @Query("year") year: Int? = null): GradeListBean

    /**
     * This takes the same hwId and classNum as unrecordedStudent but calls a different path and
     * decodes into UnrecordedStudentBeanV2. Here classNum is required rather than optional.
     */
    @GET("/homework/report/comment/studentV2")
    suspend fun unrecordStudentV2(@Query("hwId") homeworkID: Int,
                                  @Query("classNum") classNum: String): UnrecordedStudentBeanV2

    /**
     * 查询报告中缺少评语的学生
     */
    @GET("/homework/report/comment/student")
    suspend fun unrecordedStudent(@Query("hwId") homeworkID: Int,
                                  @Query("classNum") classNum: String): UnrecordedStudentBean

    /**
     * 获取该学校所有班级信息
     */
    @GET("/cms/schoolgradeclass/contactgradeclasslist")
    suspend fun classList(): ClassListBean

    ////////////////////////////////////////
    //////////////// 教师报告 ///////////////
    ////////////////////////////////////////
    @GET("/homework/report/info")
    suspend fun homeworkInfo(@Query("hwId") homeworkID: Int): HomeworkInfoBean

    /**
     * This lists the classes that belong to one homework report, keyed only by hwId.
     */
    @GET("/homework/report/classes")
    suspend fun homeworkClassList(@Query("hwId") homeworkID: Int): HomeworkClassBean

    /**
     * classNum and keyword are nullable and omitted when null, so leaving both null requests the
     * score page without class or keyword filtering. page and limit are sent as the current and
     * size query parameters.
     */
    @GET("/homework/report/score")
    suspend fun homeworkStudentStatisticPage(@Query("hwId") homeworkID: Int,
                                             @Query("classNum") classNum: String?,
                                             @Query("keyword") keyword: String?,
                                             @Query("current") page: Int,
                                             @Query("size") limit: Int): HomeworkStudentStatisticPageBean

    /**
     * This V2 path and the plain statistics path below share QuestionStatisticBean and both accept
     * a nullable classNum.
     */
    @GET("/homework/report/comment/question/statisticsV2")
    suspend fun homeworkQuestionStatisticV2(@Query("hwId") homeworkID: Int,
                                            @Query("classNum") classNum: String?): QuestionStatisticBean

    /**
     * Same arguments and return type as homeworkQuestionStatisticV2, but sent to the path without
     * the V2 suffix.
     */
    @GET("/homework/report/comment/question/statistics")
    suspend fun homeworkQuestionStatistic(@Query("hwId") homeworkID: Int,
                                          @Query("classNum") classNum: String?): QuestionStatisticBean

    /**
     * Unlike the plain variant below, the V2 student statistics call requires a non-null classNum,
     * so the class is always part of the query.
     */
    @GET("/homework/report/comment/student/statisticsV2")
    suspend fun homeworkStudentStatisticV2(@Query("hwId") homeworkID: Int,
                                           @Query("classNum") classNum: String): StudentStatisticBean

    /**
     * classNum is nullable here, so a null value requests the statistics without a class filter.
     */
    @GET("/homework/report/comment/student/statistics")
    suspend fun homeworkStudentStatistic(@Query("hwId") homeworkID: Int,
                                         @Query("classNum") classNum: String?): StudentStatisticBean


    /**
     * 获取班级作文点评
     */
    @GET("/homework/report/class/composition/detail")
    suspend fun compositionClassDetail(@Query("hwId") homeworkID: Int,
                                       @Query("classNum") classNum: String): CompositionTchCmtBean

    /**
     * 获取学生作文详情
     */
    @GET("/homework/report/composition/student/detail")
    suspend fun compositionDetail(@Query("hwId") homeworkID: Int?,
                                  @Query("sheetDetailId") sheetDetailID: Long,
                                  @Query("studentId") studentID: Int,
                                  @Query("hwRecordId") hwRecordID: Long?): CompositeDetailBean

    ////////////////////////////////////////
    /////////////// 学生端报告 //////////////
    ////////////////////////////////////////

    @GET("/homework/report/getanswersheet")
    suspend fun markedAnswerSheet(@Query("hwId") homeworkID: Int,
                                  @Query("studentId") studentID: Int,
                                  @Query("hwRecordId") hwRecordID: Long? = null):StringBean

    /**
     * This identifies the homework by a string code instead of the numeric hwId used elsewhere.
     * isAll is nullable and is sent only when set.
     */
    @GET("/homework/report/mobile/student")
    suspend fun stuHomeworkCmtDetail(@Query("code") homeworkCode: String,
                                     @Query("classNum") classNum: String,
                                     @Query("studentId") studentID: Int,
                                     @Query("isAll") isAll: Int?): StuHomeworkCmtDetailBean

    /** 学生端老师点评库，isComplete：是否完成 */
    @GET("/homework/report/mobile/page")
    suspend fun stuHomeworkCmtPage(@Query("level") level: Int?,
                                   @Query("subjectId") subject: Int?,
                                   @Query("year") year: Int?,
                                   @Query("keyword") keyword: String?,
                                   @Query("classNum") classNum: String?,
                                   @Query("studentId") studentID: Int?,
                                   @Query("time") time: String?,
                                   @Query("isComplete") isComplete: Int?,
                                   @Query("current") page: Int,
                                   @Query("size") limit: Int): StuHomeworkCmtPageBean

    /**
     * 获取在线作业
     */
    @GET("/qa/hwanswerstudentnew/getstatus")
    suspend fun stuHomeworkOnlinePage(@Query("isOver") isOver: Int,
                                      @Query("subjectId") subjectID: Int?,
                                      @Query("current") page: Int,
                                      @Query("size") limit: Int): HomeworkBean

    /**
     * sheetDetailID is a Long here, while mistakeReasonQuestion takes it as an Int?. Callers
     * holding one type must convert it to match each method.
     */
    @GET("/homework/report/student/detail/statistics")
    suspend fun stuHomeworkCmtQuestionDetail(@Query("hwId") homeworkID: Int,
                                             @Query("sheetDetailId") sheetDetailID: Long,
                                             @Query("studentId") studentID: Int): StuCmtQuestionDetailBean

    /**
     * This returns the composition detail for one student in one homework, keyed by hwId and
     * studentId only.
     */
    @GET("/homework/report/student/composition/detail")
    suspend fun stuCompositionDetail(@Query("hwId") homeworkID: Int,
                                     @Query("studentId") studentID: Int): StuCompositeDetailBean

    /**
     * Only hwId and studentId are required. classNum, downloadParam and hwRecordId are each
     * dropped from the query when null. The result shares CompositePdfBean with
     * examCompositeDetail.
     */
    @GET("/homework/report/student/composition/download/V2")
    suspend fun compositePdf(@Query("hwId") homeworkID: Int,
                             @Query("classNum") classNum: String?,
                             @Query("downloadParam") downloadParam: String?,
                             @Query("studentId") studentID: Int,
                             @Query("hwRecordId") hwRecordID: Long?): CompositePdfBean

    /**
     * Keyed by examId under the /report root rather than by hwId under /homework.
     */
    @GET("/report/stat/composition/info")
    suspend fun examCompositeRegionStyle(@Query("examId") examID: Int): RegionStyleBean

    ////////////////////////////////////////
    /////////////// 学生端错因 //////////////
    ////////////////////////////////////////

    @GET("/homework/erroranalysis/student")
    suspend fun mistakeReasonStudent(@Query("hwId") homeworkID: Int,
                                     @Query("hwRecordId") hwRecordID: Long): StuMistakeReasonBean

    /**
     * This is the class-level mistake-reason view. It uses the same StuMistakeReasonBean as the
     * student and question variants, so one parser serves all three scopes.
     */
    @GET("/homework/erroranalysis/class")
    suspend fun mistakeReasonClass(@Query("hwId") homeworkID: Int,
                                   @Query("classNum") classNum: String): StuMistakeReasonBean

    /**
     * sheetDetailId is nullable. When null it is omitted, and the request carries only hwId and
     * classNum.
     */
    @GET("/homework/erroranalysis/question")
    suspend fun mistakeReasonQuestion(@Query("hwId") homeworkID: Int,
                                      @Query("classNum") classNum: String,
                                      @Query("sheetDetailId") sheetDetailID: Int?): StuMistakeReasonBean


    ////////////////////////////////////
    //////////////// 其他 //////////////
    ////////////////////////////////////

    @Deprecated(message = "使用教师退卡替代 /homework/hwrecord/full/back")
    @POST("/homework/hwrecord/hwrecord/back")
    suspend fun stuBackSheet(
        @Body
        body: RequestBody
    ): BaseData

    /**
     * 作业扫描录入情况
     */
    @GET("/homework/hwrecord/full/get/recognitionstatus")
    suspend fun cmtStudentSheetList(@Query("hwId")
                                homeworkID: Int): StudentSheetBean

    /**
     * 教师布置作业列表
     */
    @GET("/qa/hwcontentnew/getstatuslist")
    suspend fun tchHomeworkList(@Query("status")
                                status: Int,
                                @Query("level")
                                level: Int? = null,
                                @Query("gradeId")
                                gradeID: Int? = null,
                                @Query("subjectId")
                                subjectID: Int? = null,
                                @Query("classNum")
                                classNum: String? = null,
                                @Query("type")
                                type: Int? = null,
                                @Query("current")
                                page: Int,
                                @Query("size")
                                limit: Int): HomeworkBean

    /**
     * 获取作业详情
     */
    @GET("/qa/hwcontentnew/{id}")
    suspend fun tchHomeworkDetail(@Path("id") hwkID: Int): HwkDetailBean

    /**
     * 考试成绩导出
     */
    @POST("/report/stat/composition/download")
    suspend fun examCompositeDetail(
        @Body
        body: RequestBody
    ): CompositePdfBean

    /**
     * 作文成绩修改
     */
    @POST("/homework/report/update/student/answer/composition")
    suspend fun compositionEdit(
        @Body
        body: RequestBody
    ): BaseData
}
