/*
 * Holds a nullable homework id, record id and numeric recognition status.
 */
package com.jalrenex.homework.bean

data class StuHomeworkCmtDetailStudentRecord(
    val hwId: Long?,
    val id: Long?,
    val recognitionStatus: Int?,
)
