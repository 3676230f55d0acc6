/*
 * Renders a white card with a locked-column table built from the course view model's score state,
 * followed by spacing and a dashed divider. Nothing is drawn until that state holds a table.
 */
package com.jalrenex.report.ui.report.course

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.widget.tablev2.TableLockColumn
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.report.R
import com.jalrenex.report.vm.LocalCourseViewModel

@Composable
fun ScoreGeneral() {
    // Reads whichever view model the enclosing composition provides for this local.
    val vm = LocalCourseViewModel.current

    // Collecting as state recomposes this function whenever the view model emits a new value.
    val scoreGeneralState = vm.scoreGeneralState.collectAsState()
    val scoreGeneralFilterState = vm.scoreGeneralFilterState.collectAsState()

    // While the table is null, the early return skips the whole card, so no empty card appears.
    if (scoreGeneralState.value.table == null) return
    ReportCard(
        Modifier
            .fillMaxWidth()
            .background(Color.White), "成绩概况", R.drawable.ic_rpt_medal_tch
    ) {
        TableLockColumn(
            Modifier.fillMaxWidth(),
            PaddingValues(horizontal = 16.dp, vertical = 0.dp),
            entity = scoreGeneralState.value.table,
        )
        Spacer(Modifier.height(16.dp))
        ReportDashDivider()
    }
}
