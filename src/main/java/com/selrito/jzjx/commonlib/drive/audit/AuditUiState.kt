/*
 * Exam list screen state: loaded exams, a loading flag, a page number that starts at -1, and a
 * paging state that starts IDLE.
 */
package com.selrito.jzjx.commonlib.drive.audit

import com.jalrenex.lib.state.PagingState

data class AuditUiState(
    val examList: List<AuditExamEntity> = emptyList(),
    val isLoadingExam: Boolean = false,
    val examPage: Int = -1,
    val examPagingState: PagingState = PagingState.IDLE
)
