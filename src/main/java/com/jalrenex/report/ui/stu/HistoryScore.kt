/*
 * Renders a student report's history-score card from two view-model state flows. It shows a line
 * plot and a locked-column table for either plain scores or school rank. The isSchoolRank flag in
 * the history state picks the plot and table pair and the description text. Two SelectButton chips
 * dispatch SwitchSchoolRank intents to change that flag, and the card recomposes when the
 * collected flows emit.
 */
package com.jalrenex.report.ui.stu

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.whiteF9
import com.jalrenex.lib.ui.widget.PlotView
import com.jalrenex.lib.ui.widget.tablev2.TableLockColumn
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.R
import com.jalrenex.report.driver.StuReportIntent
import com.jalrenex.report.vm.LocalStuReportViewModel

/**
 * 历次成绩模块
 */
@Composable
fun HistoryScore() {
    val vm = LocalStuReportViewModel.current
    // Two separate flows are collected: internalState only supplies isDisplayStudentRank, while
    // every plot, table and toggle value comes from historyScoreState.
    val state by vm.internalState.collectAsState()
    val historyScoreState by vm.historyScoreState.collectAsState()
    // The whole card, including the school-rank view, is skipped when the plain score plot is
    // null, even if schoolRankPlot is present.
    if (historyScoreState.plot != null) {
    ReportCard(
        Modifier
            .padding(top = 12.dp)
            .fillMaxWidth()
            .background(Color.White),
        "历次成绩",
        if (ClientUtil.isTeacher()) R.drawable.ic_rpt_clock_tch else R.drawable.ic_rpt_clock_stu,
        descContent = { Text(
            text = if (historyScoreState.isSchoolRank) "近${historyScoreState.schoolRankTable?.rows?.lastIndex ?: 0}次校排名变化折线图" 
            else "近${historyScoreState.table?.rows?.lastIndex ?: 0}次成绩变化折线图", 
            color = fontDescColor, 
            fontSize = 12.sp
        ) },
        content = {
            Column(Modifier.fillMaxWidth()) {
                // The toggle appears only when rank display is enabled and both school-rank plot
                // and table exist. Otherwise there is no control here to change isSchoolRank.
                if (state.isDisplayStudentRank && historyScoreState.schoolRankPlot != null && historyScoreState.schoolRankTable != null) {
                    Row(
                        Modifier.align(Alignment.CenterHorizontally),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Selection is read back from historyScoreState.isSchoolRank rather than
                        // held locally, so a chip only looks selected once the dispatched intent
                        // is reflected in the state flow.
                        SelectButton(
                            modifier = Modifier.clickIntervalNoRipple(enabled = true, onClickLabel = null, role = null, time = 800L) {
                                vm.dispatch(StuReportIntent.SwitchSchoolRank(false))
                            },
                            text = "成绩",
                            isSelected = !historyScoreState.isSchoolRank
                        )
                        SelectButton(
                            modifier = Modifier.clickIntervalNoRipple(enabled = true, onClickLabel = null, role = null, time = 800L) {
                                vm.dispatch(StuReportIntent.SwitchSchoolRank(true))
                            },
                            text = "校排名",
                            isSelected = historyScoreState.isSchoolRank
                        )
                    }
                }
                // The description above uses rows.lastIndex, which is the row count minus one. For
                // example, a table with 6 rows yields 5 in the text, and a null table or rows
                // yields 0.
                PlotView(
                    Modifier.fillMaxWidth().height(204.dp),
                    if (historyScoreState.isSchoolRank) historyScoreState.schoolRankPlot else historyScoreState.plot
                )
                // The guard checks only the plain score table. When isSchoolRank is true, the
                // entity passed is schoolRankTable instead.
                if (historyScoreState.table != null) {
                    TableLockColumn(
                        modifier = Modifier.fillMaxWidth(),
                        paddings = PaddingValues(horizontal = 16.dp),
                        entity = if (historyScoreState.isSchoolRank) historyScoreState.schoolRankTable else historyScoreState.table,
                    )
                    // The bottom spacing is added only alongside the table, so a card with just
                    // the plot has no trailing 16dp gap.
                    Spacer(Modifier.height(16.dp))
                }
            }
        }
    )}
}

/**
 * A text chip for the toggle. Click handling arrives through the caller's modifier, and the chip
 * only styles itself from isSelected.
 */
@Composable
private fun SelectButton(modifier: Modifier = Modifier, text: String, isSelected: Boolean) {
    // The caller's modifier is applied first, so its click area covers the background, border and
    // padding added here. Both branches use the same 4dp corners and padding so the chip keeps its
    // size when switching.
    val actualModifier = if (isSelected)
        modifier
            .background(MaterialTheme.colorScheme.primaryContainer, RoundedCornerShape(4.dp))
            .border(0.5.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(4.dp))
            .padding(horizontal = 12.dp, vertical = 4.dp)
    else
        modifier
            .background(whiteF9, RoundedCornerShape(4.dp))
            .padding(horizontal = 12.dp, vertical = 4.dp)
    // The text colour follows the same isSelected branch: primary when selected, fontContentColor
    // otherwise.
    Text(
        text,
        modifier = actualModifier,
        color = if (isSelected) MaterialTheme.colorScheme.primary else fontContentColor,
        fontSize = 12.sp
    )
}
