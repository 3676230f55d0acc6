/*
 * Declares the Retrofit endpoints for handling exceptional student records in a homework. They
 * list the flagged students per class, search students to claim a sheet for, and confirm the
 * claim. They also upload missing pages, reorder, replace, delete or return sheets, and confirm
 * deletion of a group. Every call is a suspend function returning a bean, and the POST bodies are
 * built by the caller.
 */
package com.jalrenex.homework.network

import com.jalrenex.homework.bean.exception.ClaimStudentBean
import com.jalrenex.homework.bean.exception.ErrStudentBean
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.IntBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * roleType is nullable and is left out of the query when null. confirmRepeat passes groupID as a
 * String query value, while other identifiers here are Ints. uploadLackSheet is the only method
 * that returns an IntBean rather than BaseData or a list bean.
 */
interface ApiException {

    /**
     * 获取异常学生列表
     */
    @GET("/homework/hwrecord/full/geterrorstudentlist")
    suspend fun getExpStudentList(
        @Query("hwId")
        homeworkID: Int,
        @Query("classNum")
        classNum: String,
        @Query("roleType")
        roleType: Int?
    ): ErrStudentBean

    /**
     * 确认归属
     */
    @POST("/homework/hwrecord/full/claim/hwrecords")
    suspend fun confirmClaim(
        @Body
        body: RequestBody
    ):BaseData


    /**
     * 查询学生列表
     */
    @GET("/homework/hwrecord/getstudentlistv2")
    suspend fun getClaimStudentList(
        @Query("hwId")
        homeworkID: Int,
        @Query("keyword")
        keywords: String
    ): ClaimStudentBean

    /**
     * 获取老师端作业对年级班级
     */
    @GET("/homework/hwrecord/full/getgradeclassnum")
    suspend fun getGradeClassByHomeworkID(
        @Query("hwId")
        homeworkID: Int
    ): BaseData


    /**
     * 上传缺页
     */
    @POST("/homework/hwrecord/full/misspage/upload")
    suspend fun uploadLackSheet(
        @Body
        body: RequestBody
    ): IntBean

    /**
     * 调整试卷顺序
     */
    @POST("/homework/hwrecord/full/adjust/order")
    suspend fun editSheetOrder(
        @Body
        body: RequestBody
    ): BaseData

    /**
     * 批量删除试卷
     */
    @POST("/homework/hwrecord/full/batch/delete")
    suspend fun deleteSheet(
        @Body
        body: RequestBody
    ): BaseData

    /**
     * 确认删除
     */
    @GET("/homework/hwrecord/full/confirmanddelete")
    suspend fun confirmRepeat(
        @Query("hwId")
        homeworkID: Int,
        @Query("groupId")
        groupID: String
    ): BaseData


    /**
     * 替换试卷图片
     */
    @POST("/homework/hwrecord/full/replaceurl")
    suspend fun replaceSheet(
        @Body
        body: RequestBody
    ): BaseData

    /**
     * 教师退卡
     */
    @POST("/homework/hwrecord/full/back")
    suspend fun backSheet(
        @Body
        body: RequestBody
    ): BaseData

}
