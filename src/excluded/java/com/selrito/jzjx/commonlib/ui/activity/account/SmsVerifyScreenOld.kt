/*
 * Declares a private composable button body that draws the white 16sp confirm label, for use as a
 * Button's row content.
 */
package com.selrito.jzjx.commonlib.ui.activity.account

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

private val confirmButtonContent: @Composable RowScope.() -> Unit = {
    Text("确定", color = Color.White, fontSize = 16.sp)
}
