/*
 * Holds one marking record from server data; every property is nullable, and several are typed
 * Any?, so their runtime type is not fixed here.
 */
package com.selrito.jzjx.commonlib.data.server.mark

/**
 * As a data class, its equals, hashCode and copy cover all twenty-one constructor properties.
 */
data class PointItem(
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
