/*
 * Lists the student's lost questions in a collapsible section fed by paperState. The header
 * toggles expansion and the footer collapses it, both through ExpandPaperClip. Each expanded row
 * pairs a question label with a progress item of score rates. Tapping a row opens QuestionActivity
 * with the question's ID and its quDiv value.
 */
package com.jalrenex.report.ui.stu

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.util.extension.clickNoRipple
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.question.QuestionActivity
import com.jalrenex.report.R
import com.jalrenex.report.driver.StuReportIntent
import com.jalrenex.report.ui.ProgressItem
import com.jalrenex.report.ui.ReportExpandFoot
import com.jalrenex.report.ui.ReportExpandHead
import com.jalrenex.report.vm.LocalStuReportViewModel

/** 错题集: each lost question with the student's and the groups' score rates; a row opens the question. */
@Composable
fun PaperClip(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val vm = LocalStuReportViewModel.current
    val state by vm.paperState.collectAsState()
    // With no questions the section is not drawn at all.
    if (state.paperList.isEmpty()) return

    Column(modifier.animateContentSize()) {
        ReportExpandHead(
            Modifier.fillMaxWidth(),
            title = "错题集",
            icon = R.drawable.ic_rpt_qu_type,
            isExpand = state.isExpand,
            onExpand = { vm.dispatch(StuReportIntent.ExpandPaperClip(it)) }
        )
        if (state.isExpand) {
            // The click modifier comes before padding, so the padded area is tappable too.
            state.paperList.forEach { paper ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickNoRipple { QuestionActivity.startDef(context, paper.questionID, paper.quDiv) }
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // index is zero-based, so index 0 shows 第1题. The label takes one part of the
                    // width and the rates take three.
                    Text(text = "第${paper.index + 1}题", fontSize = 14.sp, color = fontTitleColor, modifier = Modifier.weight(1f))
                    // Only rates that exist become entries. A question with personal and class
                    // rates but no school or overall rate yields two entries, 个人 and 班级, each
                    // converted to Float and given its fixed color.
                    ProgressItem(
                        Modifier.weight(3f),
                        listOfNotNull(
                            paper.personalRate?.let { Triple("个人", it.toFloat(), Color(0xFFFF4A4A)) },
                            paper.classRate?.let { Triple("班级", it.toFloat(), Color(0xFF3F87F4)) },
                            paper.gradeRate?.let { Triple("学校", it.toFloat(), Color(0xFFFF9461)) },
                            paper.unionRate?.let { Triple("整体", it.toFloat(), Color(0xFFFFDF61)) },
                        )
                    )
                }
                // A thin divider follows every row, the last one included.
                HorizontalDivider(thickness = 0.5.dp, color = colorLine)
            }
            ReportExpandFoot(
                Modifier.fillMaxWidth().padding(16.dp).clickNoRipple { vm.dispatch(StuReportIntent.ExpandPaperClip(false)) }
            )
        }
    }
}
