/*
 * Stores one white 14 sp text label as a RowScope composable lambda, ready to be passed as a
 * button's content for the notice dialog.
 */
package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

object ComposableSingletonsNoticeDialog {
  // Cached lambda for notice dialog button label
  internal val knowButtonLabel: @Composable RowScope.() -> Unit = {
    Text("我知道了", color = Color.White, fontSize = 14.sp)
  }
}
