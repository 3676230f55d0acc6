/*
 * Renders the report-info entry. It passes the current reportTime and a click handler built from
 * the view model to the activity's ReportInfo, then adds 16dp of vertical space.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selrito.jzjx.commonlib.drive.report.ReportTempUiState
import com.selrito.jzjx.commonlib.vm.report.ReportTempVM

/**
 * 报告信息栏块：显示报告时间，下方留出间距。
 */
internal class TempScreenReportInfoItem(
    private val activity: ReportTempActivity,
    private val filterState: State<ReportTempUiState.FilterState>,
    private val viewModel: ReportTempVM,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Reading filterState.value inside the composable makes a change of reportTime recompose
        // this item.
        activity.ReportInfo(filterState.value.reportTime, TempScreenReportInfoClick(viewModel))
        Spacer(modifier = Modifier.height(16.dp))
    }
}
