/*
 * Fills the report LazyColumn in a fixed order: a static block, the report-info item, optionally
 * the table rows, then two more static blocks. The class keeps the view model, the activity and
 * three Compose State holders. It reads their values each time invoke runs, so whether rows appear
 * depends on the state at build time. Each table row gets its own row item, built from the same
 * tableRows list.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import com.selrito.jzjx.commonlib.drive.report.ReportTempUiState
import com.selrito.jzjx.commonlib.vm.report.ReportTempVM

/**
 * TempScreen 中 LazyColumn 的内容构造。
 * TempScreenStaticItem1..3 为不捕获任何状态的固定内容块，定义于 ReportTempActivity.kt。
 */
internal class TempScreenLazyColumnBuilder(
    private val viewModel: ReportTempVM,
    private val activity: ReportTempActivity,
    private val filterState: State<ReportTempUiState.FilterState>,
    private val internalState: State<ReportTempUiState.InternalState>,
    private val chartState: State<ReportTempUiState.ChartState>,
    private val context: Context,
) : LazyListScope.() -> Unit {
    override fun invoke(builder: LazyListScope) {
        builder.item(content = TempScreenStaticItem1)
        builder.item {
            TempScreenReportInfoItem(activity, filterState, viewModel).run { Content() }
        }
        // Kotlin parses this as (isStat && isTableMode) || !isStat, which means rows show unless
        // this is a statistic report that is not in table mode. For example, isStat true with
        // isTableMode false shows no rows.
        if (internalState.value.isStat && chartState.value.isTableMode || !internalState.value.isStat) {
            // 统计报告仅在表格模式下显示表格行
            val tableRows = viewModel.tableRows
            // tableRows is read once and passed to the count and to both lambdas, so every index
            // stays within one list. With no key given, rows are identified by position.
            builder.items(
                tableRows.size,
                contentType = TempScreenTableItemTypeLambda(tableRows),
                itemContent = { TempScreenTableRowItem(tableRows, context, internalState, filterState).run { Content(it) } }
            )
        }
        builder.item(content = TempScreenStaticItem2)
        builder.item(content = TempScreenStaticItem3)
    }
}
