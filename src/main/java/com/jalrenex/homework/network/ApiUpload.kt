/*
 * Retrofit service for uploading homework photos and chunked holiday videos, and for the follow-up
 * record calls. These are checking completion, deleting incomplete photos, fetching recognition
 * results, submitting them, and polling video upload progress.
 */
package com.jalrenex.homework.network

import com.jalrenex.homework.bean.upload.RecognitionResultBean
import com.jalrenex.homework.bean.upload.VideoResultBean
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.IntBean
import com.jalrenex.lib.network.HttpConstants
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiUpload {

    /**
     * Sends one photo as a multipart part, with its position given by sequenceOrder; hwId is
     * optional.
     */
    @Multipart
    @POST("/homework/hwrecord/upload/photo")
    suspend fun uploadImage(
        @Query("sequenceOrder") order: Int,
        @Query("hwId") homeworkID: Int? = null,
        @Part part: MultipartBody.Part
    ): IntBean

    /**
     * Uploads one chunk of a video; the target address can be overridden via [url].
     */
    @Multipart
    @POST
    suspend fun uploadVideo(
        @Part("groupId") groupID: Int,
        @Part("fileName") fileName: String,
        @Part("hashValue") fileMD5: String,
        @Part("chunkNumber") chunkIndex: Int,
        @Part("videoCount") chunkCount: Int,
        @Part("videoTime") videoDuration: String,
        @Part chunk: MultipartBody.Part,
        @Url url: String = "${HttpConstants.server ?: "https://upload.school-service.example"}/homework/holiday/video/upload"
    ): VideoResultBean

    /**
     * The request body is passed through as built by the caller, so its content type and fields
     * are set there.
     */
    @POST("/homework/hwrecord/check/complete")
    suspend fun checkFinish(@Body body: RequestBody): BaseData

    /**
     * A GET that carries the delete flag as a query value rather than using an HTTP DELETE.
     */
    @GET("/homework/hwrecord/incomplete/photo")
    suspend fun deleteImage(
        @Query("delete") delete: Int,
        @Query("hwRecordId") hwRecordId: Int
    ): BaseData

    @GET("/homework/hwrecord/gethwrecordbyid")
    suspend fun recognitionResult(@Query("hwRecordId") hwRecordId: Int): RecognitionResultBean

    @POST("/homework/hwrecord/photo/submit")
    suspend fun recognitionCheckSubmit(@Body body: RequestBody): BaseData

    /**
     * Keyed by the same MD5 string sent as hashValue in uploadVideo, so progress can only be
     * queried for a file whose chunks used that hash.
     */
    @GET("/homework/holiday/video/upload/process")
    suspend fun uploadVideoProgress(@Query("hashValue") fileMD5: String): IntBean


}
