/*
 * Declares Retrofit suspend endpoints for sign-in, logout, SMS codes, phone and password changes,
 * push token, notifications, profile, and social-account binding. The three login calls each take
 * an explicit Authorization header from the caller and all return a LoginBean. Besides them,
 * editPasswordDirect is the only call that takes an Authorization header as a parameter.
 */
package com.jalrenex.lib.network.api

import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.LoginBean
import com.jalrenex.lib.bean.StringBean
import com.jalrenex.lib.bean.UserDetailBean
import com.jalrenex.lib.bean.WechatBindBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiAuth {

    /**
     * Form-encoded token request with grant_type fixed in the path's query string; because accept
     * has a default and sits before the required fields, a caller who skips it must pass username
     * and password by name.
     */
    @FormUrlEncoded
    @POST("/auth/oauth/token?grant_type=password")
    suspend fun loginAccount(
        @Header("Authorization") defToken: String,
        @Header("Accept") accept: String = "application/json",
        @Field("username") username: String,
        @Field("password") password: String
    ): LoginBean

    @POST("/auth/mobile/token/sms")
    suspend fun loginPhone(
        @Header("Authorization") defToken: String,
        @Query("mobile") phone: String,
        @Query("code") smsCode: String,
        @Query("grant_type") grantType: String = "mobile"
    ): LoginBean

    /**
     * Shares the SMS login path but sends the WeChat code under the mobile key; a null smsCode is
     * dropped from the query.
     */
    @POST("/auth/mobile/token/sms")
    suspend fun loginWX(
        @Header("Authorization") defToken: String,
        @Query("mobile") wxCode: String,
        @Query("code") smsCode: String? = null, //多余参数, 可不传
        @Query("grant_type") grantType: String = "mobile"
    ): LoginBean

    @DELETE("/auth/token/logout")
    suspend fun logout(): BaseData

    @POST("/qa/usercenter/sendSmsCodeDirectly")
    suspend fun getSMSCodeDirectly(@Query("phone") phone: String): BaseData

    @GET("/qa/usercenter/identity/phone")
    suspend fun identityVerify(@Query("code") code: String): BaseData

    @POST("/qa/usercenter/updatephone")
    suspend fun editPhoneNumber(@Body requestBody: RequestBody): BaseData

    @GET("/qa/usercenter/identity/password/skip")
    suspend fun identitySkip(): BaseData

    /**
     * Retrofit omits the Authorization header when defToken is null, and the password goes in the
     * query string rather than in a body.
     */
    @POST("/qa/usercenter/changepassword")
    suspend fun editPasswordDirect(
        @Header("Authorization") defToken: String?,
        @Query("password") encryptedPassword: String,
        @Query("userId") userID: Int
    ): BaseData

    @GET("/qa/usercenter/setPushToken")
    suspend fun setPushToken(@Query("pushToken") pushToken: String): BaseData

    @GET("/qa/usercenter/getnotification")
    suspend fun getNotification(): StringBean

    @GET("/qa/usercenter/enter")
    suspend fun getUserDetail(): UserDetailBean

    @POST("/qa/usercenter/updateUserInfo")
    suspend fun editUserAvatar(@Body requestBody: RequestBody): BaseData

    /**
     * state defaults to WX and is sent unless the caller overrides it.
     */
    @POST("/admin/social/bind")
    suspend fun bindSocial(
        @Query("code") code: String,
        @Query("state") state: String = "WX"
    ): WechatBindBean

    /**
     * type defaults to 1 and is sent unless overridden.
     */
    @POST("/admin/social/unbind")
    suspend fun unbindSocial(
        @Query("password") encryptPassword: String,
        @Query("type") type: Int = 1
    ): BaseData
}
