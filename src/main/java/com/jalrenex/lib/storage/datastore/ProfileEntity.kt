package com.jalrenex.lib.storage.datastore

/**
 * id is local only; schoolID, avatar and password may be absent.
 */
data class ProfileEntity(
    val id: Int,            // 本地 ID
    val name: String,       // 用户昵称
    val account: String,    // 账号
    val token: String,      // 令牌
    val schoolID: Int?,         // 学校 ID
    val avatar: String? = null,
    val password: String? = null
)
