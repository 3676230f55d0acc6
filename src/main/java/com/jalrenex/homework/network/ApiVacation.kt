/*
 * Retrofit service for holiday (vacation) homework. It covers listing and updating videos,
 * reporting watch progress, loading content for a teacher or a student, verifying codes and
 * homework, and fetching question records and class statistics. Each method maps one endpoint to a
 * response bean, and Retrofit builds the implementation at runtime.
 */
package com.jalrenex.homework.network

import com.jalrenex.homework.bean.vacation.VacationClassStatisticBean
import com.jalrenex.homework.bean.vacation.VacationContentBean
import com.jalrenex.homework.bean.vacation.VacationRecordBean
import com.jalrenex.homework.bean.vacation.VacationVideoListBean
import com.jalrenex.homework.bean.vacation.VerifyVacationBean
import com.jalrenex.lib.bean.BaseData
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiVacation {

    /**
     * hwId is nullable, so the list can also be requested by groupId alone.
     */
    @GET("/homework/holiday/video/list")
    suspend fun videoList(
        @Query("groupId") groupId: Int,
        @Query("hwId") homeworkId: Int?
    ): VacationVideoListBean

    @POST("/homework/holiday/video/update")
    suspend fun videoUpdate(@Body body: RequestBody): BaseData

    /**
     * The watch rate travels as a Double query value on a GET, not in a request body.
     */
    @GET("/homework/holiday/video/record")
    suspend fun saveVideoProgress(
        @Query("videoId") videoID: Int,
        @Query("studentWatchRate") progress: Double
    ): BaseData

    /**
     * Teacher view, keyed by group with an optional homework id; it shares VacationContentBean
     * with the student call below.
     */
    @GET("/homework/holiday/contentorcategory")
    suspend fun homeworkContentTch(
        @Query("groupId") groupId: Int,
        @Query("hwId") homeworkId: Int?
    ): VacationContentBean


    /**
     * Student view, requiring both a homework id and a student id.
     */
    @GET("/homework/holiday/student/score/rate")
    suspend fun homeworkContentStu(
        @Query("hwId") homeworkId: Int,
        @Query("studentId") studentID: Int
    ): VacationContentBean

    /**
     * The code is checked together with the school id, so the same code can resolve differently
     * per school.
     */
    @GET("/homework/hwrecord/checkcode")
    suspend fun verifyVacationCode(
        @Query("code") code: String,
        @Query("schoolId") schoolID: Int
    ): VerifyVacationBean

    @GET("/homework/hwrecord/scribble/homework")
    suspend fun verifyVacationHomework(@Query("hwId") homeworkID: Int): VerifyVacationBean


    @GET("/homework/hwrecord/question/list")
    suspend fun vacationRecordList(@Query("hwId") homeworkID: Int): VacationRecordBean

    /**
     * Statistics are looked up by homework id only, with no class or group filter sent.
     */
    @GET("/homework/holiday/class/statistics")
    suspend fun classStatistic(@Query("hwId") homeworkId: Int): VacationClassStatisticBean


}
