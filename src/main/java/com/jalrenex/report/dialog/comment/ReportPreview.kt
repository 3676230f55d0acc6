/*
 * Holds the shared preview device string and a theme wrapper for previews of the report dialogs.
 */
package com.jalrenex.report.dialog.comment

import androidx.compose.runtime.Composable
import com.jalrenex.lib.ui.JZJXTheme

/**
 * Preview settings of the report dialogs: the pop-up device spec that @Preview takes, and the
 * app theme around the previewed dialog.
 */
object DeviceConfiguration {
    const val popup = "spec:width=411dp,height=891dp,dpi=420"
}

/**
 * Simply forwards the content to JZJXTheme.
 */
@Composable
fun ReportTheme(content: @Composable () -> Unit) = JZJXTheme(content = content)
