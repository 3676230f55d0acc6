/*
 * Renders one section of the report's info content for a page number from 1 to 4, so an instance
 * can be passed wherever a composable page lambda taking an Int is expected. Each page calls a
 * different section composable on the activity, and every section gets the same full-width, white,
 * padded modifier. Section data is read from uiState.value during composition, so a change to the
 * shared state redraws the page that is showing. User actions go back through small action objects
 * built around the view model or the context.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.jalrenex.lib.ui.space2x
import com.selrito.jzjx.commonlib.drive.report.ReportCommentUiState
import com.selrito.jzjx.commonlib.vm.report.ReportCommentVM

internal class ReportCommentInfoContent(
    private val activity: ReportCommentActivity,
    private val uiState: State<ReportCommentUiState>,
    private val viewModel: ReportCommentVM,
    private val ctx: Context,
) : @Composable (Int) -> Unit {
    @Composable
    override fun invoke(page: Int) {
        // Any page number outside 1 to 4 emits nothing.
        when (page) {
            1 -> {
                activity.InfoTeachBook(
                    Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .padding(space2x),
                    uiState.value.bookName,
                )
            }

            // The two action objects built on this page and the next are new on each recomposition
            // and wrap the same view model.
            2 -> {
                activity.InfoAnswer(
                    Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .padding(space2x),
                    uiState.value.isAnswerSimilar,
                    uiState.value.answerList,
                    UpdateAnswerQuHeightAction(viewModel)
                )
            }

            3 -> {
                activity.InfoSimilar(
                    Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .padding(space2x),
                    uiState.value.similarQuList,
                    uiState.value.isExpandSimilar,
                    UpdateSimilarQuHeightAction(viewModel),
                    ExpandSimilarAction(viewModel)
                )
            }

            // The first flag is true when quDiv is empty or whitespace only. The click handler
            // gets the context and the state holder itself, not a snapshot, so it reads the
            // current state when clicked.
            4 -> {
                activity.InfoStatistic(
                    Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .padding(space2x),
                    uiState.value.quDiv.isBlank(),
                    uiState.value.rightAnswer,
                    uiState.value.statisticList,
                    ReportCommentStatisticClick(ctx, uiState),
                )
            }
        }
    }
}
