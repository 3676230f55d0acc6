/*
 * Holds one entry of QuDetailItem.records as an immutable value.
 */
package com.selrito.jzjx.commonlib.data.server

/**
 * Only avatar is nullable, and it defaults to null when omitted.
 */
data class QuDetailItemRecord(
    val avatar: String? = null
    , val content: String
    , val createTime: String
    , val delFlag: String
    , val id: Int
    , val offlineId: Int
    , val schoolId: Int
    , val statusReview: Int
    , val updateTime: String
    , val userId: Int
    , val userName: String
    , val userType: Int
)
