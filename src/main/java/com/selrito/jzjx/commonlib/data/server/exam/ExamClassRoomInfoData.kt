/*
 * Payload holding class number strings and untyped student exam room entries.
 */
package com.selrito.jzjx.commonlib.data.server.exam

data class ExamClassRoomInfoData(
    val classNums: List<String>,
    val studentExamRooms: List<Any>
)
