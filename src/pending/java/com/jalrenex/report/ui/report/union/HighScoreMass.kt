package com.jalrenex.report.ui.report.union

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jalrenex.lib.ui.wrapper.ReportDashDivider

/**
 * Same layout as the other union sections: a 16.dp gap above the dashed divider. Keep the height
 * in step with them so sections line up.
 */
private val HighScoreMassLambda: @Composable (ColumnScope.() -> Unit) = {
    Spacer(modifier = Modifier.height(16.dp))
    ReportDashDivider()
}
