/*
 * Immutable UI state holding exam filters, the chosen kng list and a question total; every field
 * has a default, so a no-argument call builds an empty state.
 */
package com.selrito.jzjx.commonlib.drive.exam

import com.selrito.jzjx.commonlib.data.entity.ExamKngEntity

/**
 * totalQuCount is stored, not computed from kngList here.
 */
data class ExamSelectedKngUiState(
    val mode: Int = -1,
    val levelID: Int? = null,
    val gradeID: Int? = null,
    val clsNum: String? = null,
    val studentID: Int? = null,
    val studentName: String? = null,
    val subjectID: Int? = null,
    val timeID: Int? = null,
    val kngList: List<ExamKngEntity> = emptyList(),
    val totalQuCount: Int = 0
)
