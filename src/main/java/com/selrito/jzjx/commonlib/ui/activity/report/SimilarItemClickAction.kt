/*
 * Opens ReportCommentStuActivity for a tapped statistic item. It passes the item key, plus the
 * isObjective flag and the detail bean taken from the current UI state.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import android.content.Context

import androidx.compose.runtime.State

import com.selrito.jzjx.commonlib.drive.report.ReportCommentUiState

/**
 * 点击统计项查看学生答题信息
 */
class SimilarItemClickAction(
    private val ctx: Context,
    private val uiState: State<ReportCommentUiState>,
) : (String) -> Unit {
    override fun invoke(vosItem: String) {
        // Reads uiState.value when the item is clicked, not when the action is built. If
        // detailBean is null, the click does nothing.
        if (uiState.value.detailBean != null) {
            ReportCommentStuActivity.start(
                ctx,
                vosItem,
                uiState.value.isObjective,
                uiState.value.detailBean!!
            )
        }
    }
}
