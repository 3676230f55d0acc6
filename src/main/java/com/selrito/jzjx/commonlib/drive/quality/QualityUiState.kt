/*
 * Bundles task, role, current student, survey list, navigation and dialog flags and loading state
 * into one immutable value with defaults for every field.
 */
package com.selrito.jzjx.commonlib.drive.quality

import com.jalrenex.lib.state.LoadingState

/**
 * All fields are vals, so changes need copy(); taskID, role, stuCursor and stuID start at -1.
 */
data class QualityUiState(
    val taskID: Int = -1,
    val taskName: String = "",
    val markedCount: Int = 0,
    val role: Int = -1,
    val subjectID: Int? = null,
    val subjectName: String? = null,
    val roleText: String = "",
    val name: String = "",
    val stuCursor: Int = -1,
    val avatar: String? = null,
    val stuID: Int = -1,
    val stuName: String = "",
    val grade: String = "",
    val clsNumber: String = "",
    val dormitory: String? = null,
    val floor: String? = null,
    val isEnabledPrevious: Boolean = false,
    val isEnabledNext: Boolean = false,
    val surveyList: List<QualitySurveyEntity> = emptyList(),
    val isShowCommitDialog: Boolean = false,
    val loadingState: LoadingState = LoadingState.IDLE
) {
}
