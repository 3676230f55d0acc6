/*
 * One student entry; OnlineStuData holds a list of these in its records field.
 */
package com.selrito.jzjx.commonlib.data.server

data class OnlineStudentItem(
    val subjectID: Int,
    val title: String,
    val content: String,
    val avatar: String,
    val description: String,
    val id: Int,
    val name: String,
    val schoolId: Int,
    val status: Int
)
