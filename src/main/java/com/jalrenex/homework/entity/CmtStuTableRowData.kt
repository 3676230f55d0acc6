/*
 * Row value where only studentName is required; studentID, recordID and url may be null.
 */
package com.jalrenex.homework.entity

data class CmtStuTableRowData(
    val studentName: String,
    val studentID: Int?,
    val recordID: Long?,
    val url: String?
)
