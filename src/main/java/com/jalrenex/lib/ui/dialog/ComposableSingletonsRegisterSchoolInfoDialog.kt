/*
 * Holds two RowScope composable labels for a dialog's button pair, both 14 sp: cancel uses the
 * shared fontContentColor and confirm uses white, so each label matches its button's styling.
 */
package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.ui.fontContentColor

object ComposableSingletonsRegisterSchoolInfoDialog {
  // Cached lambda for cancel button label
  internal val cancelButtonLabel: @Composable RowScope.() -> Unit = {
    Text("取消", color = fontContentColor, fontSize = 14.sp)
  }
  
  // Cached lambda for confirm button label
  internal val confirmButtonLabel: @Composable RowScope.() -> Unit = {
    Text("确定", color = Color.White, fontSize = 14.sp)
  }
}
