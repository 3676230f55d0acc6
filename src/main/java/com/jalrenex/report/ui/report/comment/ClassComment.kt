/*
 * Renders a card holding the class comment analysis table, taken from the comment view model
 * supplied through a composition local. The view model's pClassCommentState flow is collected as
 * Compose state, so the card recomposes on each emission. No card is drawn while that state's
 * table is null.
 */
package com.jalrenex.report.ui.report.comment

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.jalrenex.lib.ui.widget.tablev2.TableFormV2
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.report.R
import com.jalrenex.report.vm.LocalCommentViewModel

@Composable
fun ClassComment() {
    val vm = LocalCommentViewModel.current

    val classCommentState = vm.pClassCommentState.collectAsState()

    // A null table drops the whole card, including its title and divider, rather than showing an
    // empty frame.
    if (classCommentState.value.table != null) {
        ReportCard(
            Modifier
                .fillMaxWidth()
                .background(Color.White),
            title = "班级小题讲评分析",
            icon = R.drawable.ic_rpt_analysis,
            content = {
                TableFormV2(
                    modifier = Modifier.fillMaxWidth(),
                    paddings = PaddingValues(start = 16.dp, end = 16.dp, bottom = 16.dp),
                    entity = classCommentState.value.table
                )
                ReportDashDivider()
            }
        )
    }
}
