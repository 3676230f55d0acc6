/*
 * Holds one point record whose fields are all nullable; several are typed Any?, so callers must
 * check their runtime type before using them.
 */
package com.jalrenex.marking.bean

data class MarkingPoint(
    val changeScore: Any?,
    val createTime: String?,
    val delFlag: String?,
    val examPaperId: Int?,
    val extractTime: Any?,
    val extractUserId: Any?,
    val id: Int?,
    val isHandle: Any?,
    val markScore: String?,
    val name: String?,
    val points: String?,
    val pointsUrl: String?,
    val questionNum: String?,
    val score: Double?,
    val sheetDetailId: Int?,
    val sign: Any?,
    val state: Any?,
    val step: Int?,
    val timeUse: Any?,
    val type: Int?,
    val updateTime: Any?
)
