/*
 * Draws the collapsible reference-information card from the comment view model's
 * pEvolutionAreaState. Nothing is composed while the state has no table. Otherwise, the tail text
 * toggles expansion through ToggleEvolutionArea, and the locked-column table is shown only while
 * the card is expanded.
 */
package com.jalrenex.report.ui.report.comment

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.widget.tablev2.TableLockColumn
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.report.R
import com.jalrenex.report.driver.report.CommentIntent
import com.jalrenex.report.vm.LocalCommentViewModel

/**
 * 新旧高考报告参考信息：展开后显示表格。
 */
@Composable
fun EvolutionArea() {
    val vm = LocalCommentViewModel.current
    val state = vm.pEvolutionAreaState.collectAsState()
    // Returning early drops the whole card, including title, loading state and divider, until a
    // table is present.
    val table = state.value.table ?: return
    ReportCard(
        modifier = Modifier.fillMaxWidth().background(Color.White),
        title = "新旧高考参考信息",
        icon = R.drawable.ic_rpt_stack,
        loadingState = state.value.loadingState,
        tailContent = {
            Text(
                text = if (state.value.isExpand) "收起" else "展开",
                modifier = Modifier.clickIntervalNoRipple { vm.dispatch(CommentIntent.ToggleEvolutionArea) },
                color = fontContentColor,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    ) {
        // When collapsed, the card body holds only the divider.
        if (state.value.isExpand) {
            TableLockColumn(paddings = PaddingValues(start = 16.dp, end = 16.dp, bottom = 16.dp), entity = table)
        }
        ReportDashDivider()
    }
}
