/*
 * Shows the training questions in a collapsible section fed by trainingState. Each training group
 * prints a summary line and then one tappable line per question, which opens QuestionActivity. The
 * header toggles expansion and the footer collapses it, both through ExpandTraining.
 */
package com.jalrenex.report.ui.stu

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.util.extension.clickNoRipple
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.question.QuestionActivity
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.report.R
import com.jalrenex.report.driver.StuReportIntent
import com.jalrenex.report.ui.ReportExpandFoot
import com.jalrenex.report.ui.ReportExpandHead
import com.jalrenex.report.vm.LocalStuReportViewModel

/**
 * 提升训练: the recent-development questions and the self-chosen ones, each group with its count
 * and score; a question opens in the question viewer.
 */
@Composable
fun TrainingQuestion(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val vm = LocalStuReportViewModel.current
    val state by vm.trainingState.collectAsState()
    // An empty training list hides the whole section.
    if (state.trainingList.isEmpty()) return

    Column(modifier.animateContentSize()) {
        ReportExpandHead(
            Modifier.fillMaxWidth(),
            title = "提升训练",
            icon = R.drawable.ic_rpt_rise,
            isExpand = state.isExpand,
            onExpand = { vm.dispatch(StuReportIntent.ExpandTraining(it)) }
        )
        if (state.isExpand) {
            // The summary starts with 自选题 for self-chosen groups and 最近发展区 otherwise, followed by
            // the count and the score from scaleNumber. Question numbers are joined with 、 and
            // wrapped in full-width brackets: ["1","5"] adds （1、5）, and an empty list adds
            // nothing.
            state.trainingList.forEach { training ->
                Text(
                    text = (if (training.isSelf) "自选题" else "最近发展区") +
                            "：共${training.questionCount}题，${training.questionScore.scaleNumber()}分" +
                            training.questionNum.joinToString("、").let { if (it.isBlank()) "" else "（$it）" },
                    fontSize = 14.sp,
                    color = fontTitleColor,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
                )
                // Question lines are indented further than the summary. A missing order shows "-",
                // and a missing ID or question text is passed to the viewer as -1 and an empty
                // string.
                training.questions.forEach { question ->
                    Text(
                        text = "第${question.questionOrder ?: "-"}题",
                        fontSize = 13.sp,
                        color = fontContentColor,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickNoRipple { QuestionActivity.startDef(context, question.questionId ?: -1, question.question.orEmpty()) }
                            .padding(horizontal = 24.dp, vertical = 6.dp)
                    )
                }
                HorizontalDivider(thickness = 0.5.dp, color = colorLine)
            }
            ReportExpandFoot(
                Modifier.fillMaxWidth().padding(16.dp).clickNoRipple { vm.dispatch(StuReportIntent.ExpandTraining(false)) }
            )
        }
    }
}
