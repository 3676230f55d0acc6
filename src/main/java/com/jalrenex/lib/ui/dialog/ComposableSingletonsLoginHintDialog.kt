/*
 * Holds a single composable label, white 14 sp text, stored as a RowScope lambda so a dialog
 * button can use it directly as its content slot.
 */
package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

object ComposableSingletonsLoginHintDialog {
  // Cached lambda for login hint button label
  internal val knowButtonLabel: @Composable RowScope.() -> Unit = {
    Text("我知道了", color = Color.White, fontSize = 14.sp)
  }
}
