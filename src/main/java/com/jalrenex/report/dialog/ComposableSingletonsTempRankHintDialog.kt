/*
 * Holds one reusable composable label that draws white 14sp text in a row scope, used as the
 * acknowledge button's content.
 */
package com.jalrenex.report.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

object ComposableSingletonsTempRankHintDialog {
  internal val acknowledgeButtonText: @Composable RowScope.() -> Unit = { Text(text = "我知道了",
      color = Color.White, fontSize = 14.sp) }
}
