package com.jalrenex.report.ui.report.union

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jalrenex.lib.ui.wrapper.ReportDashDivider

/**
 * Column content: a 16.dp vertical gap, then the dashed divider. The Spacer must come first or the
 * divider would touch the content above it.
 */
private val CombinationCompeteLambda: @Composable (ColumnScope.() -> Unit) = {
    Spacer(modifier = Modifier.height(16.dp))
    ReportDashDivider()
}
