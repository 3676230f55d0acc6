package com.selrito.jzjx.commonlib.network.api

import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.StringBean
import com.selrito.jzjx.commonlib.data.server.mark.MarkAvgBean
import com.selrito.jzjx.commonlib.data.server.mark.MarkBackBeanV2
import com.selrito.jzjx.commonlib.data.server.mark.MarkClassStuListBean
import com.selrito.jzjx.commonlib.data.server.mark.MarkCountBean
import com.selrito.jzjx.commonlib.data.server.mark.MarkInfoBean
import com.selrito.jzjx.commonlib.data.server.mark.MarkOptionalBlankBean
import com.selrito.jzjx.commonlib.data.server.mark.MarkOptionalBlankBeanV2
import com.selrito.jzjx.commonlib.data.server.mark.MarkOptionalDetailBean
import com.selrito.jzjx.commonlib.data.server.mark.MarkQuDetailBean
import com.selrito.jzjx.commonlib.data.server.mark.MarkTaskBean
import com.selrito.jzjx.commonlib.data.server.mark.MarkTaskCountBean
import com.selrito.jzjx.commonlib.data.server.mark.MarkedClassicBeanV2
import com.selrito.jzjx.commonlib.data.server.mark.MarkedQuBeanV2
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import java.util.HashMap

/**
 * Retrofit service for subjective marking. Paths with a leading slash resolve against the host
 * root, while the two without one resolve relative to the base URL path.
 */
interface ApiMark {

    @GET("/mark/subjective/list")
    suspend fun markTaskList(): MarkTaskBean

    /**
     * Unlike its neighbours this path has no leading slash, so it lands under any path segment in
     * the base URL rather than at the host root.
     */
    @GET("mark/subjective/count")
    suspend fun markTaskCount(): MarkTaskCountBean

    @GET("/mark/subjective/question/common")
    suspend fun markCommonInfo(
        @Query("examPaperId") examPaperID: Int,
        @Query("questionNum") questionNum: String,
        @Query("type") role: Int,
        @Query("sheetDetailId") sheetDetailID: Int,
    ): MarkInfoBean

    @GET("/mark/subjective/question/details")
    suspend fun markQuDetail(
        @Query("examPaperId") examPaperID: Int,
        @Query("questionNum") questionNum: String,
        @Query("type") role: Int,
        @Query("sheetDetailId") sheetDetailID: Int,
        @Query("studentId") stuID: Int? = null
    ): MarkQuDetailBean

    /**
     * Several methods share this review endpoint and differ only in the query set they send.
     * `sourceType` defaults to 5 here but 4 in the next/index variants, so the server picks the
     * browsing mode from it.
     */
    @GET("/mark/subjective/review/details/v2")
    suspend fun classicQuestion(
        @Query("examPaperId") examPaperID: Int,
        @Query("questionNum") questionNum: String?,
        @Query("type") role: Int,
        @Query("sheetDetailId") sheetDetailID: Int,
        @Query("sortType") sortType: Int,
        @Query("index") index: Int,
        @Query("sourceType") sourceType: Int = 5,
        @Query("minScore") minScore: Double? = null,
        @Query("maxScore") maxScore: Double? = null,
    ): MarkQuDetailBean

    /**
     * `sortType` and the original id and score are nullable without defaults, so callers must pass
     * them explicitly. Retrofit drops null query values from the URL.
     */
    @GET("/mark/subjective/review/details/v2")
    suspend fun markedQuestionNext(
        @Query("examPaperId") examPaperID: Int,
        @Query("questionNum") questionNum: String,
        @Query("type") role: Int,
        @Query("sheetDetailId") sheetDetailID: Int,
        @Query("originalId") originalID: Int?,
        @Query("originalScore") originalScore: Double?,
        @Query("sourceType") sourceType: Int = 4,
        @Query("minScore") minScore: Double? = null,
        @Query("maxScore") maxScore: Double? = null,
        @Query("sortType") sortType: Int?,
        @Query("index") index: Int,
    ): MarkQuDetailBean

    /**
     * `originalId` is a Long here but an Int in `markedQuestionNext`, so the same server field is
     * typed two ways. `rowNum` defaults to -1 when the caller has no row.
     */
    @GET("/mark/subjective/review/details/v2")
    suspend fun markedQuestionLast(
        @Query("examPaperId") examPaperID: Int,
        @Query("questionNum") questionNum: String,
        @Query("type") role: Int,
        @Query("sheetDetailId") sheetDetailID: Int,
        @Query("originalId") originalID: Long?,
        @Query("originalScore") originalScore: Double?,
        @Query("sourceType") sourceType: Int,
        @Query("rowNum") rowNum: Int = -1,
    ): MarkQuDetailBean

    @GET("/mark/subjective/review/details/v2")
    suspend fun markedQuestionIndex(
        @Query("examPaperId") examPaperID: Int,
        @Query("questionNum") questionNum: String,
        @Query("type") role: Int,
        @Query("sheetDetailId") sheetDetailID: Int,
        @Query("index") index: Int,
        @Query("sourceType") sourceType: Int = 4,
        @Query("sortType") sortType: Int = 1,
    ): MarkQuDetailBean

    /**
     * Defaults `sortType` to 3, whereas `backQuestionV2` defaults to 1 and sends no original id or
     * score.
     */
    @GET("/mark/subjective/review/details/v2")
    suspend fun backQuestion(
        @Query("examPaperId") examPaperID: Int,
        @Query("questionNum") questionNum: String?,
        @Query("type") role: Int,
        @Query("sheetDetailId") sheetDetailID: Int,
        @Query("originalId") originalID: Long?,
        @Query("originalScore") originalScore: Double?,
        @Query("sortType") sortType: Int = 3,
        @Query("rowNum") rowNum: Int,
    ): MarkQuDetailBean

    @GET("/mark/subjective/arbitration/detail")
    suspend fun markArbitrationQuDetail(
        @Query("examPaperId") examPaperID: Int,
        @Query("questionNum") questionNum: String,
        @Query("type") role: Int,
        @Query("sheetDetailId") sheetDetailID: Int,
    ): MarkQuDetailBean

    @GET("/mark/subjective/review/details/v2")
    suspend fun backQuestionV2(
        @Query("examPaperId") examPaperID: Int,
        @Query("questionNum") questionNum: String,
        @Query("type") role: Int,
        @Query("sheetDetailId") sheetDetailID: Int,
        @Query("rowNum") rowNum: Int,
        @Query("sortType") sortType: Int = 1,
    ): MarkQuDetailBean

    @POST("/mark/markinfo/score")
    suspend fun commitMark(
        @Body requestBody: RequestBody
    ): BaseData

    @POST("/mark/markabnormol")
    suspend fun markWarning(
        @Body requestBody: RequestBody
    ): BaseData

    @GET("/mark/subjective/score/avg")
    suspend fun markAvg(
        @Query("examPaperId") examPaperID: Int,
        @Query("questionNum") questionNum: String,
        @Query("type") role: Int,
        @Query("sheetDetailId") sheetDetailID: Int,
    ): MarkAvgBean

    @GET("/mark/subjective/my/workload")
    suspend fun markCount(
        @Query("examPaperId") examPaperID: Int,
        @Query("questionNum") questionNum: String,
        @Query("type") role: Int,
        @Query("sheetDetailId") sheetDetailID: Int,
    ): MarkCountBean

    @GET("/mark/subjective/student/list")
    suspend fun markClsStuList(
        @Query("examPaperId") examPaperID: Int,
        @Query("questionNum") questionNum: String,
        @Query("sheetDetailId") sheetDetailID: Int,
        @Query("classNum") clsNum: String = ""
    ): MarkClassStuListBean

    @PUT("/mark/subjective/blank")
    suspend fun markOptionalHandle(
        @Body requestBody: RequestBody
    ): BaseData

    /**
     * Kept for existing callers. It hits the same path as `markOptionalBlankListV2`, which adds
     * `current` and `size` for paging, and the deprecation message points callers to the paged
     * version.
     */
    @GET("/mark/subjective/blank/list")
    @Deprecated("使用v2接口分页")
    suspend fun markOptionalBlankList(
        @Query("examPaperId") examPaperID: Int,
        @Query("questionNum") questionNum: String,
    ): MarkOptionalBlankBean

    @GET("/mark/subjective/blank/list")
    suspend fun markOptionalBlankListV2(
        @Query("examPaperId") examPaperID: Int,
        @Query("questionNum") questionNum: String?,
        @Query("current") page: Int,
        @Query("size") limit: Int,
    ): MarkOptionalBlankBeanV2

    /**
     * Every identifying parameter except the paper and question is nullable, so any of them can be
     * omitted from the query.
     */
    @GET("/mark/subjective/choose/question")
    suspend fun markOptionalQuDetail(
        @Query("examPaperId") examPaperID: Int,
        @Query("questionNum") questionNum: String?,
        @Query("sheetDetailId") sheetDetailID: Int?,
        @Query("id") id: Int?,
        @Query("studentId") stuID: Int?,
        @Query("type") type: Int? = null,
        @Query("isSkip") isSkip: Int? = null
    ): MarkOptionalDetailBean

    @GET("/mark/markinfo/review/page")
    suspend fun markedQuListV2(
        @Query("examPaperId") examPaperID: Int,
        @Query("questionNum") questionNum: String?,
        @Query("type") role: Int,
        @Query("sheetDetailId") sheetDetailID: Int,
        @Query("sortType") sortType: Int? = null,
        @Query("maxScore") maxScore: Double? = null,
        @Query("minScore") minScore: Double? = null,
        @Query("current") page: Int,
        @Query("size") limit: Int
    ): MarkedQuBeanV2

    @PUT("/mark/markinfo/clean/sign")
    suspend fun markClearTag(
        @Body requestBody: RequestBody
    ): BaseData

    /**
     * `sign` is optional and is left out of the query when null. Unlike the other list calls, this
     * one sends no `sheetDetailId`.
     */
    @GET("/mark/markinfo/back/list")
    suspend fun markBackListV2(
        @Query("examPaperId") examPaperID: Int,
        @Query("questionNum") questionNum: String,
        @Query("type") role: Int,
        @Query("sortType") sortType: Int = 1,
        @Query("maxScore") maxScore: Double? = null,
        @Query("minScore") minScore: Double? = null,
        @Query("sign") sign: Int? = null,
        @Query("current") page: Int,
        @Query("size") limit: Int,
    ): MarkBackBeanV2

    @GET("/mark/markinfo/typical/list")
    suspend fun markClassicListV2(
        @Query("examPaperId") examPaperID: Int,
        @Query("questionNum") questionNum: String?,
        @Query("type") role: Int,
        @Query("sheetDetailId") sheetDetailID: Int,
        @Query("sortType") sortType: Int? = null,
        @Query("maxScore") maxScore: Double? = null,
        @Query("minScore") minScore: Double? = null,
        @Query("current") page: Int,
        @Query("size") limit: Int
    ): MarkedClassicBeanV2

    /**
     * Relative path with no leading slash. `degree` defaults to 180, so an image is flipped upside
     * down unless another angle is given.
     */
    @GET("exam/exam/rotateImage")
    suspend fun markRotateImg(
        @Query("url") url: String,
        @Query("degree") degree: Int = 180
    ): StringBean

    @POST("/mark/markinfo/sign")
    suspend fun markTag(
        @Body requestBody: RequestBody
    ): BaseData

    @HTTP(hasBody = true, method = "DELETE", path = "/exam/monitor/remove/marking")
    suspend fun markRemoveDetail(
        @Body map: HashMap<String, Any>
    ): BaseData
}
