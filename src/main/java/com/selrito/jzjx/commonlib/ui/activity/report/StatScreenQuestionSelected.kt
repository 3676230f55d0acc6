/*
 * Turns a selected question index into navigation. In statistics mode with source data present, it
 * opens the comment statistics page. Otherwise it looks the question up in the version-two
 * score-rate data and opens the comment template page. Input that is not a String is ignored.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import android.content.Context
import androidx.compose.runtime.State
import com.jalrenex.lib.router.ReportModuleRouter
import com.selrito.jzjx.commonlib.data.server.report.ReportTempScoreRateDataV2
import com.selrito.jzjx.commonlib.drive.report.ReportTempUiState

/**
 * 点击题号后跳转到对应的讲评页
 */
internal class StatScreenQuestionSelected(
	private val context: Context,
	private val internalState: State<ReportTempUiState.InternalState>,
	private val filterState: State<ReportTempUiState.FilterState>
) : (Any?)->Unit {
    /**
     * A null or non-String argument makes the safe cast yield null, so nothing is opened.
     */
    override fun invoke(questionIndex: Any?) {
        (questionIndex as? String)?.run {
            if (internalState.value.isStat && internalState.value.sourceBean != null) {
                // 列表数据
                ReportModuleRouter.startCommentStat(
                    context = context,
                    statID = internalState.value.statID,
                    classNum = filterState.value.classNum,
                    subjectID = filterState.value.subjectID,
                    questionIndex = try {
                        this
                    } catch (e: Exception) {
                        null
                    }
                )
            } else {
                var bean: ReportTempScoreRateDataV2? = null
                // v2数据
                if (internalState.value.sourceBeanV2 != null) {
                    // Null entries are dropped, and the first entry whose questionOrder equals the
                    // selected string is used; for example, selecting "3" picks the first item
                    // with questionOrder "3".
                    bean = internalState.value.sourceBeanV2?.data?.filterNotNull()?.firstOrNull { it.questionOrder == this }
                }
                // If there is no match, or sourceBeanV2 is null, bean stays null and no page
                // opens.
                bean?.also {
                    // A missing type, sheet detail ID or mark point ID is sent as -1.
                    ReportModuleRouter.startCommentTemp(
                        context = context,
                        examID = internalState.value.examID,
                        classNum = filterState.value.classNum,
                        subjectID = filterState.value.subjectID,
                        questionType = it.type ?: -1,
                        questionID = it.sheetDetailId ?: -1,
                        pointID = it.markInfoPointId ?: -1,
                        questionIndex = this
                    )
                }
            }
        }
    }
}
