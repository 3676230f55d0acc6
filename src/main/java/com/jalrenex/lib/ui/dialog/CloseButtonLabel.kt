/*
 * Renders a fixed white 14sp text label; the RowScope receiver limits its use to inside a Row.
 */
package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.CloseButtonLabel() {
    Text("关闭", color = Color.White, fontSize = 14.sp)
}
