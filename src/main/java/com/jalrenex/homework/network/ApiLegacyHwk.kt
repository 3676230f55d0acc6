/*
 * Declares a single Retrofit endpoint that lists assigned homework tasks as HwkTaskBean.
 */
package com.jalrenex.homework.network

import com.jalrenex.homework.bean.legacy.HwkTaskBean
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Holds the task-list call for code that reads HwkTaskBean.
 */
interface ApiLegacyHwk {
    /**
     * This uses the same path and query names as ApiHomework.tchHomeworkList but decodes the
     * response into HwkTaskBean. Null filters are omitted from the query.
     */
    @GET("/qa/hwcontentnew/getstatuslist")
    suspend fun hwkTaskList(@Query("status") status: Int,
                            @Query("level") level: Int? = null,
                            @Query("gradeId") gradeID: Int? = null,
                            @Query("subjectId") subjectID: Int? = null,
                            @Query("classNum") classNum: String? = null,
                            @Query("type") hwkType: Int? = null,
                            @Query("current") page: Int,
                            @Query("size") limit: Int): HwkTaskBean
}
