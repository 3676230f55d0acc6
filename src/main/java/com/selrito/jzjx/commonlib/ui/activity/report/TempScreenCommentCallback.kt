/*
 * Handles a comment click on a table row and acts only on String payloads. For a statistic report
 * with a sourceBean, it opens the stat comment screen with the statID, class and subject.
 * Otherwise, if sourceBeanV2 exists, it finds the first data entry whose questionOrder equals the
 * payload and opens the temp comment screen. State values are read at click time.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import android.content.Context
import androidx.compose.runtime.State
import com.jalrenex.lib.router.ReportModuleRouter
import com.selrito.jzjx.commonlib.drive.report.ReportTempUiState

/**
 * 表格行评语点击回调，每行单独构造。
 */
internal class TempScreenCommentCallback(
    private val context: Context,
    private val internalState: State<ReportTempUiState.InternalState>,
    private val filterState: State<ReportTempUiState.FilterState>,
) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        if (it !is String) return
        // If isStat is true but sourceBean is null, control falls through to the sourceBeanV2
        // branch.
        if (internalState.value.isStat && internalState.value.sourceBean != null) {
            ReportModuleRouter.startCommentStat(
                context, internalState.value.statID,
                filterState.value.classNum,
                filterState.value.subjectID,
                it
            )
        } else if (internalState.value.sourceBeanV2 != null) {
            // Null entries are skipped, and no match means nothing opens. Missing fields default
            // to -1; for example, an entry with a null type sends questionType -1.
            internalState.value.sourceBeanV2?.data
                ?.filterNotNull()
                ?.firstOrNull { data -> data.questionOrder == it }
                ?.let { temp ->
                    ReportModuleRouter.startCommentTemp(
                        context = context,
                        examID = internalState.value.examID,
                        classNum = filterState.value.classNum,
                        subjectID = filterState.value.subjectID,
                        questionType = temp.type ?: -1,
                        questionID = temp.sheetDetailId ?: -1,
                        pointID = temp.markInfoPointId ?: -1,
                        questionIndex = it
                    )
                }
        }
    }
}
