/*
 * Value record for one home comment entry; mode, statID, examID and isStat have no defaults and
 * must always be passed.
 */
package com.selrito.jzjx.commonlib.drive.home

data class HomeCommentEntity(
    val mode: Int,
    val statID: Int,
    val examID: Int,
    val label: String = "",
    val name: String = "",
    val subject: String = "",
    val grade: String = "",
    val time: String = "",
    val type: String = "",
    val isStat: Boolean,
    val campus: String = ""
)
