/*
 * Holds one paper's subject with its per-person and total mark counts, all nullable.
 */
package com.jalrenex.lib.bean.exam

data class ExamCountSwitchVO(
    val examPaperId: Int?,
    val markCountPerson: Int?,
    val markCountTotal: Int?,
    val subjectId: Int?,
    val subjectName: String?
)
