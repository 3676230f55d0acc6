/*
 * Shows the subject filter only when it has items, judged by the subject filter list in the
 * current internal state.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.runtime.State
import com.selrito.jzjx.commonlib.drive.report.ReportIntent
import com.selrito.jzjx.commonlib.drive.report.ReportUiState
import com.selrito.jzjx.commonlib.vm.report.ReportVM

/**
 * 已封装的业务动作标识：科目筛选器为空时不展示。
 */
class ShowSubjectFilterIfNotEmpty(
    private val viewModel: ReportVM,
    private val internalState: State<ReportUiState.InternalState>
) {
    operator fun invoke() {
        val subjectFilter = internalState.value.subjectFilter
        // With an empty item list nothing is dispatched, so the filter's visibility stays as it
        // was.
        if (subjectFilter.filterItemList.isNotEmpty()) {
            viewModel.dispatch(ReportIntent.ShowSubjectFilter(true))
        }
    }
}
