/*
 * Shows the research report's paper analysis card from paperAnalysisState: three summary figures
 * in one row, then a difficulty table and a discrimination table, each under a label. It only
 * reads state and dispatches no intents.
 */
package com.jalrenex.report.ui.report.research

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.widget.tablev2.TableFormV2
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.report.R
import com.jalrenex.report.ui.LabelText
import com.jalrenex.report.vm.LocalResearchViewModel

/** 试卷分析: difficulty, discrimination and reliability of the paper, then the two breakdown tables. */
@Composable
fun PaperAnalysis() {
    val vm = LocalResearchViewModel.current
    val state by vm.paperAnalysisState.collectAsState()
    // The card is skipped when neither table is present; the summary figures alone never bring it
    // up.
    if (state.difficultyTable == null && state.discriminationTable == null) return
    ReportCard(
        modifier = Modifier.fillMaxWidth().background(Color.White),
        title = "试卷分析",
        icon = R.drawable.ic_rpt_analysis,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Each figure goes through scaleNumber(2) and falls back to "-" when it is null, so a
            // partial result still fills the row.
            Text(text = "难度：${state.difficulty?.scaleNumber(2) ?: "-"}", fontSize = 14.sp, color = fontTitleColor)
            Text(text = "区分度：${state.discrimination?.scaleNumber(2) ?: "-"}", fontSize = 14.sp, color = fontTitleColor)
            Text(text = "信度：${state.reliability?.scaleNumber(2) ?: "-"}", fontSize = 14.sp, color = fontTitleColor)
        }
        LabelText(modifier = Modifier.padding(16.dp), text = "难度分析")
        // The entity may be null here, because the card is shown when either table exists.
        TableFormV2(modifier = Modifier.fillMaxWidth(), paddings = PaddingValues(horizontal = 16.dp), entity = state.difficultyTable)
        LabelText(modifier = Modifier.padding(16.dp), text = "区分度分析")
        // Only this last table has bottom padding, which closes the card's content before the
        // divider.
        TableFormV2(
            modifier = Modifier.fillMaxWidth(),
            paddings = PaddingValues(start = 16.dp, end = 16.dp, bottom = 16.dp),
            entity = state.discriminationTable
        )
        ReportDashDivider()
    }
}
