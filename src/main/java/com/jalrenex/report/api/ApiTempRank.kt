/*
 * One Retrofit POST sends a caller-built body and decodes the provisional score list into
 * TempRankBean.
 */
package com.jalrenex.report.api

import com.jalrenex.report.bean.temp.TempRankBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiTempRank {

    @POST("/exam/examstudentscore/get/provisional/list")
    suspend fun tempRank(@Body body: RequestBody): TempRankBean
}
