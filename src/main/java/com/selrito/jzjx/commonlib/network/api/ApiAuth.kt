/*
 * Declares Retrofit suspend calls to the auth service: password login posts form fields, both
 * mobile logins send query parameters, and logout issues a DELETE. Each login passes the caller's
 * Authorization value and yields nullable LoginData, and no state is shared between calls.
 */
package com.selrito.jzjx.commonlib.network.api

import com.jalrenex.lib.bean.BaseData
import com.selrito.jzjx.commonlib.data.server.LoginData
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * loginWX hits the same path as loginPhone, and a null smsCode makes Retrofit leave out the code
 * query parameter.
 */
interface ApiAuth {

    /**
     * 账号登录
     */
    @FormUrlEncoded
    @POST("/auth/oauth/token?grant_type=password")
    suspend fun loginAccount(
        @Header("Authorization") defToken: String,
        @Field("username") userName: String,
        @Field("password") password: String,
    ): LoginData?

    /**
     * 手机验证码登录
     */
    @POST("/auth/mobile/token/sms")
    suspend fun loginPhone(
        @Header("Authorization") defToken: String,
        @Query("mobile") phone: String,
        @Query("code") smsCode: String,
        @Query("grant_type") grantType: String = "mobile"
    ): LoginData?


    /**
     * 微信登录
     */
    @POST("/auth/mobile/token/sms")
    suspend fun loginWX(
        @Header("Authorization") defToken: String,
        @Query("mobile") mobile: String,
        @Query("code") smsCode: String? = null,
        @Query("grant_type") grantType: String = "mobile"
    ): LoginData?

    /**
     * 注销登录
     */
    @DELETE("/auth/token/logout")
    suspend fun logout(): BaseData?

}
