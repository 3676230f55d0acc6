package com.selrito.jzjx.commonlib.network

import com.jalrenex.lib.bean.BaseData
import com.selrito.jzjx.commonlib.data.server.ADBean
import com.selrito.jzjx.commonlib.data.server.CityBean
import com.selrito.jzjx.commonlib.data.server.LocCityBean
import com.selrito.jzjx.commonlib.data.server.ProvinceBean
import com.selrito.jzjx.commonlib.data.server.QuInvestigationBean
import okhttp3.ResponseBody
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
     * The caller passes the complete RANGE header value, for example "bytes=1024-" to resume after
     * 1024 bytes.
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
}
