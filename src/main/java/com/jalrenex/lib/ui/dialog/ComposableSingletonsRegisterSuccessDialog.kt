package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.ui.fontContentColor

/**
 * The home label is white and the change-password label uses the content colour, which assumes
 * only the home button has a dark filled background.
 */
object ComposableSingletonsRegisterSuccessDialog {
  // Cached lambda for home button label
  internal val homeButtonLabel: @Composable RowScope.() -> Unit = {
    Text("返回首页", color = Color.White, fontSize = 14.sp)
  }
  
  // Cached lambda for change password button label
  internal val changePasswordButtonLabel: @Composable RowScope.() -> Unit = {
    Text("修改密码", color = fontContentColor, fontSize = 14.sp)
  }
}
