/*
 * Holds one question reply: author identity and type, text, review state and deletion flag.
 */
package com.selrito.jzjx.commonlib.data.server

data class QAAnswer(
    val id: Int,
    val offlineId: Int,
    val schoolId: Int,
    val userId: String,
    val userName: String,
    val userType: Int,
    val content: String,
    val statusReview: Int,
    val delFlag: String,
    val createTime: String,
)
