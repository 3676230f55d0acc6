package com.jalrenex.report.ui.report.union

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.jalrenex.lib.ui.wrapper.ReportDashDivider

/**
 * Section body run inside a Column, so the divider stacks vertically; unlike the other sections it
 * adds no 16.dp gap before the divider, so it sits directly under the preceding content.
 */
private val BalanceAnalysisLambda: @Composable (ColumnScope.() -> Unit) = {
    ReportDashDivider()
}
