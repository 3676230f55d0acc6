/*
 * Shows a knowledge-point analysis card from the course view model's table, previewing a few rows,
 * with a details link that opens the full table in a separate activity. The link's IDs come from
 * the view model's kernal and internal states, read when the link is clicked.
 */
package com.jalrenex.report.ui.report.course

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.lib.ui.widget.tablev2.TableFormV2
import com.jalrenex.report.R
import com.jalrenex.report.ui.LineText
import com.jalrenex.report.ui.TableActivity
import com.jalrenex.report.vm.LocalCourseViewModel

@Composable
fun KnowledgeAnalysis() {
    val context = LocalContext.current
    val vm = LocalCourseViewModel.current
    // The remember key holds the State objects, not their values, so the click lambda reads the
    // latest statID and schoolID when it runs.
    val kernalState = vm.kernalState.collectAsState()
    // Supplies grade, subject and section: a null classNum gives an empty gradeID, and a subject
    // key that is null or not an integer, such as "abc", gives subjectID -1.
    val internalState = vm.internalState.collectAsState()
    val knowledgeAnalysisState = vm.knowledgeAnalysisState.collectAsState()

    // With no table, the whole card is left out of the composition.
    knowledgeAnalysisState.value.table?.let { v ->
        ReportCard(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            title = "知识点分析",
            icon = R.drawable.ic_rpt_menu,
            descContent = {
                LineText(text = "详情", onClick = remember(context, kernalState, internalState) {
                    { ->
                        TableActivity.startKnowledgeAnalysisCourse(
                            context = context,
                            statID = kernalState.value.statID,
                            schoolID = kernalState.value.schoolID,
                            gradeID = internalState.value.classNum?.key?.toString().orEmpty(),
                            subjectID = internalState.value.subject?.key?.toString()?.toIntOrNull() ?: -1,
                            sectionID = internalState.value.classType,
                        )
                    }
                })
            },
        ) {
            // The card previews only the first six rows of the table.
            TableFormV2(
                modifier = Modifier.fillMaxWidth(),
                paddings = PaddingValues(start = 16.dp, end = 16.dp, bottom = 16.dp),
                entity = v.copy(
                    rows = v.rows?.take(6) ?: emptyList()
                )
            )
            // Drawn inside the card, below the preview table.
            ReportDashDivider()
        }
    }
}
