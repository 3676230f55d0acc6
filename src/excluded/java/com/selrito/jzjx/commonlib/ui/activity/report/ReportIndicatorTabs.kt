/*
 * Draws three labelled tabs and colors the one whose index equals selectedMode with the theme
 * color. The others use the content color. A tap passes its index to onSelected, except while
 * ReportActivity.reportIndicatorState(internalState) reports LoadingState.Loading, when the tap
 * does nothing.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.themeColor
import com.selrito.jzjx.commonlib.drive.report.ReportUiState
import kotlin.Unit
import kotlin.jvm.functions.Function2

class ReportIndicatorTabs(
    private val selectedMode: Int,
    private val internalState: State<ReportUiState.InternalState>,
    private val onSelected: (mode: Int) -> Unit,
    private val dirty: Int
) : Function2<Composer, Int, Unit> {
    @Override
    @Composable
    override fun invoke(composer: Composer, dirty: Int) {
        // The array position is the mode number, so reordering these labels changes which mode
        // each tab sends to onSelected and which tab selectedMode highlights.
        val labels = arrayOf("班级报告", "试卷讲评", "学生报告")
        labels.forEachIndexed { index, label ->
            var selected = index == selectedMode
            Tab(
                selected = selected,
                onClick = {
                    // Ignore tab switches while a report is still loading
                    val loadingState = ReportActivity.reportIndicatorState(internalState).loadingState
                    if (loadingState is LoadingState.Loading) {
                        // Leaves only the onClick lambda. The tab highlight follows selectedMode
                        // alone, so a selection shows only after the caller supplies a new value.
                        return@Tab
                    }
                    onSelected(index)
                },
                content = {
                    Text(
                        text = label,
                        color = if (index == selectedMode) themeColor else fontContentColor,
                        fontSize = 14.sp
                    )
                }
            )
        }
    }
}
