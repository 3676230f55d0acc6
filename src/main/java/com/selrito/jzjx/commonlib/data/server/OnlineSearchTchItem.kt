package com.selrito.jzjx.commonlib.data.server

import java.io.Serializable

/**
 * @className: OnlineSearchTchItem
 * @packageName: com.selrito.jzjx.commonlib.data.server
 */
data class OnlineSearchTchItem(
    val subjectID: Int,
    val title: String,
    val content: String,
    val avatar: String,
    val description: String,
    val id: Int,
    val name: String,
    val schoolId: Int,
    val status: Int
) : Serializable
