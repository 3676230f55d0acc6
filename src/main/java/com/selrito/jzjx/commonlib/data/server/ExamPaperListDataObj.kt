/*
 * Holds one exam paper entry; examClassIds is typed Any, so it accepts any value.
 */
package com.selrito.jzjx.commonlib.data.server

data class ExamPaperListDataObj(
    val examClassIds: Any,
    val examDate: String,
    val examName: String,
    val examPaperId: Int,
    val type: Int
)
