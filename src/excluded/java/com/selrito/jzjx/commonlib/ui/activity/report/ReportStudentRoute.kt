/*
 * Handles a clicked value by opening the student report with isSelf false when the value is an
 * Int, passing it as stuID. The statID, examID, classNum and subjectID come from
 * ReportActivity.reportStudentState(internalState). Any other value, including null, is ignored.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import android.content.Context
import androidx.compose.runtime.State
import com.jalrenex.lib.router.ReportModuleRouter
import com.selrito.jzjx.commonlib.drive.report.ReportUiState
import kotlin.Unit
import kotlin.jvm.functions.Function1

class ReportStudentRoute(
    private val ctx: Context,
    private val internalState: State<ReportUiState.InternalState>
) : Function1<Any?, Unit> {
    @Override
    override fun invoke(it: Any?) {
        // The state is read on each call, so the IDs reflect internalState at click time, not at
        // construction.
        when (it) {
            is Int -> {
                ReportModuleRouter.startStuReportForTch(
                    ctx,
                    isSelf = false,
                    statID = ReportActivity.reportStudentState(internalState).statID,
                    examID = ReportActivity.reportStudentState(internalState).examID,
                    classNum = ReportActivity.reportStudentState(internalState).classNum,
                    subjectID = ReportActivity.reportStudentState(internalState).subjectID,
                    stuID = it
                )
            }
        }
    }
}
