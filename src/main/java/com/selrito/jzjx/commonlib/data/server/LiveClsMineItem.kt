/*
 * Describes one entry of LiveClsMineData.records; every property is read-only except type.
 */
package com.selrito.jzjx.commonlib.data.server

data class LiveClsMineItem(
    val countHigh: Double,
    val countLearn: Int,
    val countLesson: Int,
    val countSignup: Int,
    val createTime: String,
    val delFlag: String,
    val id: Int,
    val imgCover: String,
    val imgDetails: Any,
    val name: String,
    val password: Any,
    val relatedLive: Any,
    val statusReview: Int,
    val teacherId: String,
    val templateType: Int,
    var type: Int,
    val updateTime: String,
    val userId: Int
)
