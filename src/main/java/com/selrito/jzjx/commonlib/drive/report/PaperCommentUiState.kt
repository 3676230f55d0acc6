/*
 * UI states for paper comments: FilterState holds exam details, loading status, a toggle flag and
 * an optional score-rate bean, while CommentListState holds only loading status.
 */
package com.selrito.jzjx.commonlib.drive.report

import com.jalrenex.lib.state.LoadingState
import com.selrito.jzjx.commonlib.data.server.report.ReportSubjectClsScoreRateBean

sealed class PaperCommentUiState {
    data class FilterState(
        val loadingState: LoadingState = LoadingState.Idle(),
        val isStat: Boolean = true,
        val statID: Int = -1,
        val examID: Int = -1,
        val examName: String = "",
        val grade: String = "",
        val time: String = "",
        val bean: ReportSubjectClsScoreRateBean? = null,
        val isToggle: Boolean = false,
    ) : PaperCommentUiState()

    /**
     * Its loading state is kept apart from FilterState's.
     */
    data class CommentListState(
        val loadingState: LoadingState = LoadingState.Idle()
    ) : PaperCommentUiState()
}
