/*
 * Holds the loading state, info text, objective flag, paper URL and student list, defaulting to
 * idle, empty, false, null and an empty list.
 */
package com.selrito.jzjx.commonlib.drive.report

import com.jalrenex.lib.state.LoadingState

data class ReportCommentStuUiState(
    val loadingState: LoadingState = LoadingState.Idle(),
    val info: String = "",
    val isObjective: Boolean = false,
    val paperUrl: String? = null,
    val stuList: List<ReportCommentStuEntity> = emptyList()
)
