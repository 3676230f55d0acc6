package com.selrito.jzjx.commonlib.network.api

import com.jalrenex.lib.bean.BaseData
import com.selrito.jzjx.commonlib.data.server.login.WechatBindBean
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 用户权限管理
 */
interface ApiUpms {

    /**
     * 用户绑定微信
     */
    @POST("/admin/social/bind")
    suspend fun bindSocial(
        @Query("code") code: String,
        @Query("state") state: String = "WX"
    ): WechatBindBean

    /**
     * 用户解绑微信
     */
    @POST("/admin/social/unbind")
    suspend fun unbindSocial(
        @Query("password") encryptPassword: String,
        @Query("type") type: Int = 1
    ): BaseData
}
