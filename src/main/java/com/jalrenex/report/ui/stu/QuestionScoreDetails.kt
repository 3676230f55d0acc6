/*
 * Renders the collapsible per-question score card of a report. It reads two state flows from the
 * report view model supplied through LocalStuReportViewModel. Expansion lives in
 * questionScoreState.isExpand rather than local state: the header dispatches ExpandQuScore with
 * the requested value, and the footer dispatches false. When expanded, a table head and one row
 * per detail entry share a single weight list, so the header and body columns line up.
 */
package com.jalrenex.report.ui.stu

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.R
import com.jalrenex.report.driver.StuReportIntent
import com.jalrenex.report.ui.ReportExpandFoot
import com.jalrenex.report.ui.ReportExpandHead
import com.jalrenex.report.ui.ProgressItem
import com.jalrenex.report.ui.TableHead
import com.jalrenex.report.vm.LocalStuReportViewModel

@Composable
fun QuestionScoreDetails() {
    val vm = LocalStuReportViewModel.current
    // Collected separately from questionScoreState, so a change in either flow recomposes this
    // card.
    val state by vm.internalState.collectAsState()
    val quScoreState by vm.questionScoreState.collectAsState()
    // A null subject makes the left side null, and null != 0 is true, so the card still shows.
    // Only an explicit subject id of 0 or an empty detail list hides it.
    if (quScoreState.detailList.isNotEmpty() && state.subject?.id != 0) {
        Column(
            Modifier
                .padding(top = 12.dp)
                .fillMaxWidth()
                .background(Color.White)
                .animateContentSize()
        ) {
            // Remembering onExpand keyed on vm keeps the same lambda instance across
            // recompositions until the view model changes.
            ReportExpandHead(
                Modifier.fillMaxWidth(),
                "小题得分明细",
                if (ClientUtil.isTeacher()) R.drawable.ic_rpt_list_tch else R.drawable.ic_rpt_list_stu,
                quScoreState.isExpand,
                onExpand = remember(vm) { { vm.dispatch(StuReportIntent.ExpandQuScore(it)) } }
            )
            // Column weights: question, full score, score, rate bars
            val weights = remember { mutableStateOf(listOf(1.2f, 1.1f, 1.1f, 3.0f)) }
            // Rows are only composed while expanded. The animateContentSize on the enclosing
            // Column animates the height change when they appear or vanish.
            if (quScoreState.isExpand) {
                TableHead(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min)
                        .background(whiteF7)
                        .border(0.5.dp, colorLine),
                    title = listOf("题目", "分值", "得分", "得分率"),
                    spans = weights.value
                )
                quScoreState.detailList.forEach { entity ->
                    val texts = arrayOf(entity.questionNum, entity.totalScore, entity.stuScore)
                    // IntrinsicSize.Min sizes the row to its tallest child, which lets the
                    // fillMaxHeight dividers span the full row.
                    Row(
                        modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .fillMaxWidth()
                            .height(IntrinsicSize.Min)
                            .background(Color.White)
                            .border(0.5.dp, colorLine),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Cells pair texts[i] with weights[0..2]. A divider follows each of the
                        // three cells, including the last, which separates the score column from
                        // the bars.
                        repeat(3) { i ->
                            Text(
                                text = texts[i],
                                modifier = Modifier
                                    .weight(weights.value[i])
                                    .padding(vertical = 8.dp),
                                color = fontContentColor,
                                fontSize = 12.sp,
                                textAlign = TextAlign.Center
                            )
                            Spacer(Modifier.fillMaxHeight().width(0.5.dp).background(colorLine))
                        }
                        // Rebuilt on every recomposition. Only non-null rates are added, in the
                        // fixed order personal, class, grade, union. For example, an entry with
                        // only personalRate and classRate yields two bars, and an entry with no
                        // rates passes an empty list.
                        val list = mutableListOf<Triple<String, Float, Color>>()
                        entity.personalRate?.let { list += Triple("个人", it, Color(0xFFFF4A4A)) }
                        entity.classRate?.let { list += Triple("班级", it, Color(0xFF3F87F4)) }
                        entity.gradeRate?.let { list += Triple("学校", it, Color(0xFFFF9461)) }
                        entity.unionRate?.let { list += Triple("整体", it, Color(0xFFFFDF61)) }
                        // The weights sum to 6.4, so the bar column gets 3.0/6.4, about 47%, of
                        // the width left after padding and dividers.
                        ProgressItem(
                            Modifier
                                .padding(horizontal = 8.dp, vertical = 2.dp)
                                .weight(weights.value.last()),
                            list
                        )
                    }
                }
                // The footer only ever collapses the card, since it always dispatches
                // ExpandQuScore(false).
                ReportExpandFoot(
                    Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .padding(16.dp)
                        .clickNoRipple { vm.dispatch(StuReportIntent.ExpandQuScore(false)) }
                )
            }
        }
    }
}
