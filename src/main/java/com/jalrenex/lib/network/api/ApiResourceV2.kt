/*
 * Retrofit service declaring a suspending GET that fetches a question by id into a QuestionBean.
 */
package com.jalrenex.lib.network.api

import com.jalrenex.lib.bean.QuestionBean
import retrofit2.http.GET
import retrofit2.http.Path

interface ApiResourceV2 {

    @GET("/resource/examquestion/answer/{id}")
    suspend fun question(
        @Path("id") quID: Int,
    ): QuestionBean
}
