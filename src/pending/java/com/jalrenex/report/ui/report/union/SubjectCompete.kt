package com.jalrenex.report.ui.report.union

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jalrenex.lib.ui.wrapper.ReportDashDivider

/**
 * A 16.dp gap, then the divider. Reordering the two calls would put the gap below the divider
 * instead.
 */
private val SubjectCompeteLambda: @Composable (ColumnScope.() -> Unit) = {
    Spacer(modifier = Modifier.height(16.dp))
    ReportDashDivider()
}
