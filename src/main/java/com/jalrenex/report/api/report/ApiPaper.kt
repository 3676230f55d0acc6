/*
 * Declares Retrofit suspend endpoints that fetch exam-paper report statistics; each call returns a
 * bean parsed from the response. Most GET calls share one query set: statistic id, optional school
 * id, class number and subject id. Retrofit leaves out a query parameter whose value is null, so
 * schoolId can be omitted. The two temp endpoints instead POST a RequestBody that the caller
 * builds.
 */
package com.jalrenex.report.api.report

import com.jalrenex.report.bean.ClassCommentBean
import com.jalrenex.report.bean.ClassScoreRateBean
import com.jalrenex.report.bean.DifficultyAnalysisBean
import com.jalrenex.report.bean.EvolutionAreaBean
import com.jalrenex.report.bean.PaperCommentBean
import com.jalrenex.report.bean.TempClassScoreRateBean
import com.jalrenex.report.bean.TrainingQuestionBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiPaper {
  /**
   * Score-rate statistics for one class and subject; the same four query parameters recur in later
   * GET calls.
   */
  @GET("/report/statappexampaperevaluation/scoreratestatistics")
  suspend fun classScoreRate(
    @Query("id") statID: Int,
    @Query("schoolId") schoolID: Int?,
    @Query("classNum") classNum: String,
    @Query("subjectId") subjectID: Int,
  ): ClassScoreRateBean

  /**
   * Callers encode the body themselves, since this interface does not fix its format.
   */
  @POST("/report/statexaming/temp/scoreratestatistics/V2")
  suspend fun tempClassScoreRate(@Body body: RequestBody): TempClassScoreRateBean

  @GET("/report/statappexampaperevaluation/difficultyanalysis")
  suspend fun difficultyAnalysis(
    @Query("id") statID: Int,
    @Query("schoolId") schoolID: Int?,
    @Query("classNum") classNum: String,
    @Query("subjectId") subjectID: Int,
  ): DifficultyAnalysisBean

  @GET("/report/statappexampaperevaluation/questionanalysis")
  suspend fun classComment(
    @Query("id") statID: Int,
    @Query("schoolId") schoolID: Int?,
    @Query("classNum") classNum: String,
    @Query("subjectId") subjectID: Int,
  ): ClassCommentBean

  /**
   * Adds the objective flag, stat class and school ids and an optional union id; type is 0 when
   * the caller omits it.
   */
  @GET("/report/statappexampaperevaluation/answeranalysis")
  suspend fun paperCommentDetail(
    @Query("id") statID: Int,
    @Query("schoolId") schoolID: Int?,
    @Query("classNum") classNum: String,
    @Query("subjectId") subjectID: Int,
    @Query("isObjective") isObjective: Int,
    @Query("statClassId") statClassID: Int,
    @Query("statSchoolId") statSchoolID: Int,
    @Query("statUnionId") statUnionID:Int?,
    @Query("type") type: Int = 0,
  ): PaperCommentBean

  @POST("/report/statexaming/temp/questiondetailsanalysis/V2")
  suspend fun tempPaperCommentDetail(@Body body: RequestBody): PaperCommentBean

  @GET("/report/statappexampaperevaluation/extendquestion")
  suspend fun trainingQuestion(
    @Query("id") statID: Int,
    @Query("schoolId") schoolID: Int?,
    @Query("classNum") classNum: String,
    @Query("subjectId") subjectID: Int,
  ): TrainingQuestionBean

  /**
   * Unlike the other GET calls, this one takes no school id.
   */
  @GET("/report/statappexampaperevaluation/studentlatestdevelopment")
  suspend fun evolutionArea(
    @Query("id") statID: Int,
    @Query("classNum") classNum: String,
    @Query("subjectId") subjectID:Int
  ): EvolutionAreaBean
}
