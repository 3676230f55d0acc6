/*
 * Holds one class record from a live-class search result as an immutable data class, so equality,
 * hashCode and copy cover every field listed in the constructor.
 */
package com.selrito.jzjx.commonlib.data.server

import com.selrito.jzjx.commonlib.data.local.LocalLiveClsSearchResultItem

/**
 * The superclass receives the constant 1, while LiveClsSearchResultTeacherDataLive passes 3. The
 * password and relatedLive fields are typed Any, so callers must check or cast them before use.
 */
data class LiveClsSearchResultClassDataRecord(
    val countHigh: Double,
    val countLearn: Int,
    val countLesson: Int,
    val countSignup: Int,
    val createTime: String,
    val delFlag: String,
    val id: Int,
    val imgCover: String,
    val imgDetails: String,
    val name: String,
    val password: Any,
    val relatedLive: Any,
    val statusReview: Int,
    val teacherId: String,
    val templateType: Int,
    val type: Int,
    val updateTime: String,
    val userId: Int
): LocalLiveClsSearchResultItem(1)
