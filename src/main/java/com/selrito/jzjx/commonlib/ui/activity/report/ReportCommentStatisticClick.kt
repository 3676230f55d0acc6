/*
 * Callable handler that opens the student list for the tapped statistic item. uiState is read at
 * click time.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import android.content.Context
import androidx.compose.runtime.State
import com.selrito.jzjx.commonlib.drive.report.ReportCommentUiState

/**
 * 点击答题统计，查看学生名单
 */
internal class ReportCommentStatisticClick(
    private val ctx: Context,
    private val uiState: State<ReportCommentUiState>,
) : (String) -> Unit {
    override fun invoke(vosItem: String) {
        // When detailBean is still null, the click does nothing.
        uiState.value.detailBean?.let {
            ReportCommentStuActivity.start(ctx, vosItem, uiState.value.isObjective, it)
        }
    }
}
