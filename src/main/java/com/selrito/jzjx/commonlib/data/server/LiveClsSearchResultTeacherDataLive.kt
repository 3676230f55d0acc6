/*
 * Holds one live record from a teacher search result. It has the same fields as
 * LiveClsSearchResultClassDataRecord plus a nullable teacherName.
 */
package com.selrito.jzjx.commonlib.data.server

import com.selrito.jzjx.commonlib.data.local.LocalLiveClsSearchResultItem

/**
 * teacherName is the only var, so it can be set after construction. Because it sits in the primary
 * constructor, changing it also changes equals and hashCode. The superclass receives 3 rather than
 * the class record's 1.
 */
data class LiveClsSearchResultTeacherDataLive(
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
    val userId: Int,
    var teacherName: String?
): LocalLiveClsSearchResultItem(3)
