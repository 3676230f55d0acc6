/*
 * Renders a titled report card from the activity-scoped TchReportVM, but only once its table state
 * is non-null. The card previews a few table rows. Its action opens the full table in
 * TableActivity, passing the stat ID, class and subject read from two other state flows of the
 * same view model.
 */
package com.jalrenex.report.ui.report.comment

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.widget.tablev2.TableFormV2
import com.jalrenex.report.R
import com.jalrenex.lib.ui.wrapper.ReportDashDivider as DashDivider
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.report.ui.TableActivity
import com.jalrenex.report.vm.TchReportVM

@Composable
fun KnowledgeAnalysis() {
    val context = LocalContext.current
    // Passing the activity as owner shares one TchReportVM with the activity's other composables.
    val vm: TchReportVM = viewModel(LocalContext.current as ComposeActivity)
    val gUiState = vm.internalState.collectAsState()
    val cUiState = vm.cInternalState.collectAsState()
    val uiState = vm.cKnowledgeAnalysisState.collectAsState()

    if (uiState.value.table != null) {
        // If no class is chosen, "" is sent; if no subject is chosen or its key is not an integer,
        // -1 is sent.
        ReportCard(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = Color.White),
            text = "知识点分析",
            icon = R.drawable.ic_rpt_menu,
            actionText = "查看全部",
            onActionClick = {
                TableActivity.startKnowledgeAnalysis(
                    context = context,
                    statId = gUiState.value.statID,
                    classNum = cUiState.value.classNum?.key?.toString() ?: "",
                    subject = cUiState.value.subject?.key?.toString()?.toIntOrNull() ?: -1
                )
            }
        ) {

            TableFormV2(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(
                    start = 16.dp,
                    end = 16.dp,
                    bottom = 16.dp
                ),
                uiState.value.table?.run {
                    // For example, 10 rows show only the first 6, and null rows become an empty
                    // list.
                    copy(rows = rows?.take(6) ?: emptyList())
                }
            )
            DashDivider()
        }
    }
}
