/*
 * Draws the training-question card. pTrainingQuestionList supplies the questions, and
 * pTrainingQuestionState supplies the expand flag and loading state. Collapsed, each entry shows
 * only its question number; expanded, the question itself is rendered under its number.
 */
package com.jalrenex.report.ui.report.comment

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.question.Question
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.report.R
import com.jalrenex.report.driver.report.CommentIntent
import com.jalrenex.report.vm.LocalCommentViewModel

/**
 * 技巧训练：讲评推荐的训练题，收起时只列出题号，展开后显示题目。
 */
@Composable
fun TrainingQuestion() {
    val vm = LocalCommentViewModel.current
    val state = vm.pTrainingQuestionState.collectAsState()
    // The list is read directly from the view model rather than from the collected state, so an
    // empty list hides the whole card.
    if (vm.pTrainingQuestionList.isEmpty()) return
    ReportCard(
        modifier = Modifier.fillMaxWidth().background(Color.White),
        title = "技巧训练",
        icon = R.drawable.ic_rpt_key_question,
        loadingState = state.value.loadingState,
        tailContent = {
            Text(
                text = if (state.value.isExpand) "收起" else "展开",
                modifier = Modifier.clickIntervalNoRipple { vm.dispatch(CommentIntent.ToggleTrainingQuestion) },
                color = fontContentColor,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    ) {
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Each entry adds a number title and, while expanded, a Question built from questionID
            // and questionDiv. All of them share the column's 8 dp spacing.
            vm.pTrainingQuestionList.forEach {
                Text(text = "第${it.questionNumber}题", style = MaterialTheme.typography.titleSmall)
                if (state.value.isExpand) {
                    Question(Modifier.fillMaxWidth(), questionID = it.questionID, questionDiv = it.questionDiv)
                }
            }
        }
        ReportDashDivider()
    }
}
