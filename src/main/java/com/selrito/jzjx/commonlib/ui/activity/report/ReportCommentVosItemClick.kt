/*
 * Click handler that starts ReportCommentStuActivity for a tapped item, passing the item string,
 * the objective flag and the detail bean from the current UI state.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import android.content.Context
import androidx.compose.runtime.State
import com.selrito.jzjx.commonlib.drive.report.ReportCommentUiState

private class ReportCommentVosItemClick(
    private val ctx: Context,
    private val uiState: State<ReportCommentUiState>,
) : (String) -> Unit {
    override fun invoke(vosItem: String) {
        // Nothing happens while detailBean is null, so taps made before the detail data is present
        // are ignored.
        uiState.value.detailBean?.let { detailBean ->
            ReportCommentStuActivity.start(
                ctx,
                vosItem,
                uiState.value.isObjective,
                detailBean
            )
        }
    }
}
