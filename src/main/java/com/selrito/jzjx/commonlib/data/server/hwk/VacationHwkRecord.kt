/*
 * Holds one vacation record with grade, subject, type and year, all nullable.
 */
package com.selrito.jzjx.commonlib.data.server.hwk

data class VacationHwkRecord(
    val gradeName: String?,
    val id: Int?,
    val levelId: Int?,
    val name: String?,
    val subjectId: Int?,
    val subjectName: String?,
    val type: Int?,
    val year: Int?
)
