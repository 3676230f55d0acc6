/*
 * Gathers the Retrofit calls behind the comment pages of exam and homework reports. Exam paper
 * evaluation sections are keyed by stat id, school, class, subject and class type. Homework
 * answer, rating and composition endpoints are keyed by homework id and answer-sheet detail id.
 * There are also question detail and similar-question lookups, and two POST calls under the
 * statexaming temp path that carry a caller-built request body. Each suspend call maps its
 * response onto a bean, several of them shared from the common library bean packages; the calls
 * are independent and the interface keeps no state.
 */
package com.jalrenex.report.api.report

import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.homework.CompositeAnswerStatisticBean
import com.jalrenex.lib.bean.homework.CompositionCriteriaDetailBean
import com.jalrenex.lib.bean.homework.CompositionListBean
import com.jalrenex.lib.bean.resources.QuestionDetailBean
import com.jalrenex.lib.bean.resources.SimilarQuestionBean
import com.jalrenex.report.bean.ClassCommentBean
import com.jalrenex.report.bean.ClassScoreRateBean
import com.jalrenex.report.bean.CommentMistakeReasonBean
import com.jalrenex.report.bean.DifficultyAnalysisBean
import com.jalrenex.report.bean.EvolutionAreaBean
import com.jalrenex.report.bean.HomeworkCommentAnswerBean
import com.jalrenex.report.bean.HomeworkCommentBean
import com.jalrenex.report.bean.KeyPointCommentQuestionBean
import com.jalrenex.report.bean.PaperCommentBean
import com.jalrenex.report.bean.TempClassScoreRateBean
import com.jalrenex.report.bean.TrainingQuestionBean

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Kotlin fills in default values at the call site before Retrofit sees the call, so they are
 * always sent. homeworkCompositeCriteriaDetail sends ifMobile=true, paperCommentDetail sends
 * type=0 and examComposite sends ifTeacherClass=0 unless the caller passes something else.
 * Nullable arguments are dropped from the URL when null; these include schoolID, classType, title,
 * statUnionID, recordID and the nullable homework ids of the composition calls. editAnswer carries
 * the new answer as a GET query value, which Retrofit URL-encodes. keyPointCommentQuestionTemp and
 * evolutionArea send no school id, and the temp call is keyed on examId instead of the stat id.
 */
interface ApiComment {

    /**
     * 点评页面知识分析分布
     */
    @GET("/report/statappexampaperevaluation/questionanalysis")
    suspend fun classComment(@Query("id") statID: Int,
                             @Query("schoolId") schoolID: Int?,
                             @Query("classNum") classNum: String?,
                             @Query("subjectId") subjectID: Int,
                             @Query("classType") classType: Int?): ClassCommentBean

    /**
     * 点评页面班级同科得分率
     */
    @GET("/report/statappexampaperevaluation/scoreratestatistics")
    suspend fun classScoreRate(@Query("id") statID: Int,
                               @Query("schoolId") schoolID: Int?,
                               @Query("classNum") classNum: String?,
                               @Query("subjectId") subjectID: Int,
                               @Query("classType") classType: Int?): ClassScoreRateBean

    /**
     * 点评页面易出现的错误
     */
    @GET("/report/statappexampaperevaluation/difficultyanalysis")
    suspend fun difficultyAnalysis(@Query("id") statID: Int,
                                   @Query("schoolId") schoolID: Int?,
                                   @Query("classNum") classNum: String?,
                                   @Query("subjectId") subjectID: Int,
                                   @Query("classType") classType: Int?): DifficultyAnalysisBean


    /**
     * 修改答案
     */
    @GET("/homework/report/update/student/answer")
    suspend fun editAnswer(@Query("hwId") homeworkID: Int,
                           @Query("sheetDetailId") sheetDetailID: Long,
                           @Query("studentId") studentID: Int,
                           @Query("answer") answer: String): BaseData


    /**
     * 点评报告-作业评语详情
     */
    @GET("/homework/report/comment/question/analysis")
    suspend fun homeworkCommentDetail(@Query("hwId") homeworkID: Int,
                                      @Query("classNum") classNum: String): HomeworkCommentBean

    /**
     * The V3 call returns the same HomeworkCommentBean as homeworkCommentDetail but takes classNum
     * as nullable. A null class number is therefore omitted and the request carries only hwId.
     * Both calls parse into one bean, so changing that bean changes how both responses are read.
     */
    @GET("/homework/report/comment/question/analysisV3")
    suspend fun homeworkCommentDetailV3(@Query("hwId") homeworkID: Int,
                                        @Query("classNum") classNum: String?): HomeworkCommentBean


    /**
     * 作业评星结果查询
     */
    @GET("/homework/report/scoring/criteria")
    suspend fun homeworkCompositeAnswerStatistic(@Query("hwId") homeworkID: Int?,
                                                 @Query("sheetDetailId") sheetDetailID: Long,
                                                 @Query("classNum") classNum: String): CompositeAnswerStatisticBean


    /**
     * 作业作文评分细则详情
     */
    @GET("/homework/report/composition/criteria/detail")
    suspend fun homeworkCompositeCriteriaDetail(@Query("hwId") homeworkID: Int?,
                                                @Query("sheetDetailId") sheetDetailID: Long,
                                                @Query("classNum") classNum: String,
                                                @Query("title") title: String?,
                                                @Query("ifMobile") ifMobile: Boolean = true): CompositionCriteriaDetailBean


    /**
     * 作业作文题列表
     */
    @GET("/homework/report/composition/list")
    suspend fun homeworkCompositeQuestionList(@Query("hwId") homeworkID: Int): CompositionListBean


    /**
     * 获取学生答案填充
     */
    @GET("/homework/report/getupdateparam")
    suspend fun homeworkStuAnswer(@Query("hwId") homeworkID: Int,
                                  @Query("sheetDetailId") sheetDetailID: Long,
                                  @Query("studentId") studentID: Int,
                                  @Query("hwRecordId") recordID: Long?): HomeworkCommentAnswerBean


    /**
     * 考试点评页面 评语-建议查看
     */
    @GET("/report/statappexampaperevaluation/suggestedimportantquestion")
    suspend fun keyPointCommentQuestion(@Query("id") statID: Int,
                                        @Query("schoolId") schoolID: Int?,
                                        @Query("classNum") classNum: String?,
                                        @Query("subjectId") subjectID: Int,
                                        @Query("classType") classType: Int?): KeyPointCommentQuestionBean


    /**
     * 临时班级查看建议
     */
    @GET("/report/statexaming/getsuggestedimportantquestion")
    suspend fun keyPointCommentQuestionTemp(@Query("examId") examID: Int,
                                            @Query("classType") classType: Int?,
                                            @Query("classNum") classNum: String?,
                                            @Query("subjectId") subjectID: Int): KeyPointCommentQuestionBean


    /**
     * 练习扩展题目
     */
    @GET("/report/statappexampaperevaluation/extendquestion")
    suspend fun trainingQuestion(@Query("id") statID: Int,
                                 @Query("schoolId") schoolID: Int?,
                                 @Query("classNum") classNum: String?,
                                 @Query("subjectId") subjectID: Int): TrainingQuestionBean


    /**
     * 考试页面试卷点评
     */
    @GET("/report/statappexampaperevaluation/answeranalysis")
    suspend fun paperCommentDetail(@Query("id") statID: Int,
                                   @Query("schoolId") schoolID: Int?,
                                   @Query("classType") classType: Int?,
                                   @Query("classNum") classNum: String?,
                                   @Query("subjectId") subjectID: Int,
                                   @Query("isObjective") isObjective: Int,
                                   @Query("statClassId") statClassID: Int,
                                   @Query("statSchoolId") statSchoolID: Int,
                                   @Query("statUnionId") statUnionID: Int?,
                                   @Query("type") type: Int = 0): PaperCommentBean

    /**
     * This is the counterpart of paperCommentDetail under the statexaming temp path. It is a POST
     * whose fields travel in the body instead of the query string. The caller builds that body as
     * an OkHttp RequestBody, which also fixes the content type, and Retrofit sends it unchanged,
     * so the caller alone decides its format. The response parses into the same PaperCommentBean
     * as paperCommentDetail, so a change to that bean affects both calls.
     */
    @POST("/report/statexaming/temp/questiondetailsanalysis/V2")
    suspend fun tempPaperCommentDetail(@Body body: RequestBody): PaperCommentBean


    /**
     * 试卷详情页面点评
     */
    @GET("/resource/examquestion/answer/paper")
    suspend fun questionDetailComment(@Query("id") questionID: Int): QuestionDetailBean

    /**
     * 试卷详情页面相似题
     */
    @GET("/resource/examquestion/opt")
    suspend fun questionDetailSimilar(@Query("examPaperId") examPaperID: Int,
                                      @Query("questionId") questionID: Int,
                                      @Query("questionOrder") questionNum: String): SimilarQuestionBean


    /**
     * 作文详情
     */
    @GET("/report/stat/composition/scoringCriteria")
    suspend fun examComposite(@Query("examPaperId") examPaperID: Int,
                                   @Query("sheetDetailId") sheetDetailID: Long,
                                   @Query("classNum") classNum: String,
                                   @Query("ifTeacherClass") ifTeacherClass: Int = 0): CompositeAnswerStatisticBean


    /**
     * 错因分析
     */
    @GET("/homework/erroranalysis/question/error/analysis")
    suspend fun mistakeReasonComment(@Query("hwId") homeworkID: Int,
                                     @Query("classNum") classNum: String,
                                     @Query("sheetDetailId") sheetDetailID: Long): CommentMistakeReasonBean

    /**
     * This is the counterpart of classScoreRate under the statexaming temp path, sent as a POST
     * with a caller-built RequestBody in place of query parameters. Unlike the paper comment pair,
     * it returns its own TempClassScoreRateBean rather than ClassScoreRateBean. The two score-rate
     * responses are therefore read into different types, and code that shows them must handle each
     * one separately.
     */
    @POST("/report/statexaming/temp/scoreratestatistics/V2")
    suspend fun tempClassScoreRate(@Body body: RequestBody): TempClassScoreRateBean

    /**
     * 考试演进领域
     */
    @GET("/report/statappexampaperevaluation/studentlatestdevelopment")
    suspend fun evolutionArea(@Query("id") statID: Int,
                              @Query("classType") classType: Int?,
                              @Query("classNum") classNum: String?,
                              @Query("subjectId") subjectID: Int): EvolutionAreaBean


}
