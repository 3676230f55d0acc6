/*
 * Holds two reusable composable button labels, each drawing 16sp text inside a row scope.
 */
package com.jalrenex.report.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.ui.fontContentColor

object ComposableSingletonsTempRankFilter {
  internal val cancelButtonText: @Composable RowScope.() -> Unit = { Text(text = "取消",
      color = fontContentColor, fontSize = 16.sp) }

  /**
   * White text, unlike the cancel label, which uses the shared content color.
   */
  internal val confirmButtonText: @Composable RowScope.() -> Unit = { Text(text = "确定", color =
      Color.White, fontSize = 16.sp) }
}
