/*
 * Click handler that opens the student paper screen with the statistic, exam, class and subject
 * IDs read from the report state at the moment of the click.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import android.content.Context
import androidx.compose.runtime.State
import com.selrito.jzjx.commonlib.drive.report.ReportUiState

internal class ReportCommentV2StartOrigin(
    private val ctx: Context,
    private val internalState: State<ReportUiState.InternalState>,
) : () -> Unit {
    override fun invoke() {
        ReportStuPaperActivity.startOrigin(
            ctx,
            internalState.value.statID,
            internalState.value.examID,
            internalState.value.classNum,
            internalState.value.subjectID,
        )
    }
}
