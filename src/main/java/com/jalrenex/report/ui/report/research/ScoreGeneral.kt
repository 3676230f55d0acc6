/*
 * Draws the score overview card from scoreGeneralState: one table with a locked first column, then
 * a divider.
 */
package com.jalrenex.report.ui.report.research

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.widget.tablev2.TableLockColumn
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.report.R
import com.jalrenex.report.vm.LocalResearchViewModel

/** 成绩概况 of the chosen subject, a table with the first column locked. */
@Composable
fun ScoreGeneral() {
    val vm = LocalResearchViewModel.current
    val state by vm.scoreGeneralState.collectAsState()
    // Unlike the sibling cards there is no early return, so the card appears even while the table
    // is null, and loading display is left to ReportCard.
    ReportCard(
        modifier = Modifier.fillMaxWidth().background(Color.White),
        title = "成绩概况",
        icon = R.drawable.ic_epsilon,
        loadingState = state.loadingState,
    ) {
        TableLockColumn(
            modifier = Modifier.fillMaxWidth(),
            paddings = PaddingValues(start = 16.dp, end = 16.dp, bottom = 16.dp),
            entity = state.table,
        )
        ReportDashDivider()
    }
}
