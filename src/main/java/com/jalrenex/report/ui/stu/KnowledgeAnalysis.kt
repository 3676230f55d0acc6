/*
 * Renders a collapsible knowledge-point analysis table for the student report, taking its view
 * model from a composition local. It collects two state flows: internalState supplies the current
 * subject, and knowledgeState supplies the item list and the expansion flag. Both the head's
 * toggle and the foot's click dispatch ExpandKnowledge intents, so the table's visibility follows
 * the view model's isExpand. When expanded, each knowledge item becomes a row of text cells
 * followed by a ProgressItem of rate bars. One shared weight list sizes every column so that rows
 * line up under TableHead.
 */
package com.jalrenex.report.ui.stu

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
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
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.R
import com.jalrenex.report.driver.StuReportIntent
import com.jalrenex.report.ui.ProgressItem
import com.jalrenex.report.ui.ReportExpandFoot
import com.jalrenex.report.ui.ReportExpandHead
import com.jalrenex.report.ui.TableHead
import com.jalrenex.report.vm.LocalStuReportViewModel

@Composable
fun KnowledgeAnalysis(modifier: Modifier = Modifier) {

    val vm = LocalStuReportViewModel.current
    val internalState by vm.internalState.collectAsState()

    val knowledgeState by vm.knowledgeState.collectAsState()
    // While the list is empty nothing renders, not even the expandable header.
    if (knowledgeState.knowledgeList.isEmpty()) return

    val course = internalState.subject
    // Returns only when a subject exists with id 0; a null subject makes the comparison false, so
    // the section still renders.
    if (course?.id == 0) return

    // animateContentSize animates the height change when the table expands or collapses.
    Column(modifier.animateContentSize()) {
        ReportExpandHead(
            Modifier.fillMaxWidth(),
            title = "考点分析",
            icon = if (ClientUtil.isTeacher()) R.drawable.ic_rpt_book_mark_tch else R.drawable.ic_rpt_list_stu,
            isExpand = knowledgeState.isExpand,
            onExpand = {
                vm.dispatch(StuReportIntent.ExpandKnowledge(it))
            }
        )
        // Header spans, the two text cells and the progress column all read these weights, so with
        // 3:1:3 the knowledge and rate columns each take 3/7 of the width and the score column
        // 1/7.
        val marginWeight = remember {
            mutableStateOf(listOf(3f, 1f, 3f))
        }
        if (knowledgeState.isExpand) {
            Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
                TableHead(
                    Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min)
                        .background(whiteF5)
                        .border(0.5.dp, colorLine),
                    listOf("知识点", "分值", "得分率"),
                    spans = marginWeight.value
                )
                knowledgeState.knowledgeList.forEach {
                    // The order must match the first two header labels, because each cell's index
                    // picks its weight: 0 gives 3f and 1 gives 1f.
                    val cells = arrayOf(
                        it.knowledge,
                        it.score
                    )
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .height(IntrinsicSize.Min)
                            .background(Color.White),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // This leading divider, plus the one after each cell, draws the row's left
                        // border and its column separators.
                        VerticalDivider(thickness = 0.5.dp, color = colorLine)
                        cells.forEachIndexed { index, s ->
                            Text(
                                s,
                                Modifier
                                    .weight(
                                        marginWeight.value[index]
                                    )
                                    .padding(horizontal = 0.dp, vertical = 8.dp),
                                color = fontContentColor,
                                fontSize = 12.sp,
                                textAlign = TextAlign.Center
                            )
                            VerticalDivider(thickness = 0.5.dp, color = colorLine)
                        }
                        // The rate list is rebuilt on every recomposition, and only non-null rates
                        // add a bar, so a row can show anywhere from zero to five bars in the
                        // order they are added.
                        val rates = mutableListOf<Triple<String, Float, Color>>()
                        it.personalRate?.let { rate ->
                            rates += Triple("个人", rate, Color(0xFFFF4A4A))
                        }
                        // When techClassRate is present, classRate is labelled as the
                        // administrative class beside it; otherwise it gets the plain class label.
                        // If techClassRate is set but classRate is null, the let yields null so
                        // run also executes, but its own classRate check then adds nothing.
                        it.techClassRate?.let { rate ->
                            rates += Triple("教学班", rate, Color(0xFF67CAFF))
                            it.classRate?.let { classRate ->
                                rates += Triple("行政班", classRate, Color(0xFF3F87F4))
                            }
                        } ?: run {
                            it.classRate?.let { classRate ->
                                rates += Triple("班级", classRate, Color(0xFF3F87F4))
                            }
                        }
                        it.gradeRate?.let { rate ->
                            rates += Triple("学校", rate, Color(0xFFFF9461))
                        }
                        it.unionRate?.let { rate ->
                            rates += Triple("整体", rate, Color(0xFFFFDF61))
                        }
                        // The last weight, 3f, keeps the bars' width equal to the third header
                        // column.
                        ProgressItem(
                            Modifier
                                .padding(horizontal = 8.dp, vertical = 2.dp)
                                .weight(marginWeight.value.last()),
                            rates
                        )
                        VerticalDivider(thickness = 0.5.dp, color = colorLine)
                    }
                    // Each row gets a bottom border here; the top edge of the table comes from the
                    // border on TableHead.
                    HorizontalDivider(
                        thickness = 0.5.dp,
                        color = colorLine
                    )
                }
            }
            ReportExpandFoot(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(16.dp)
                    .clickNoRipple {
                        // The foot always collapses the table by passing false, while the head
                        // passes whatever toggled value it receives.
                        vm.dispatch(StuReportIntent.ExpandKnowledge(false))
                    }
            )
        }
    }

}
