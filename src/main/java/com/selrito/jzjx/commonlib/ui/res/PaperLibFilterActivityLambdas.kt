/*
 * A reusable row slot for a confirm button, filled with a single white 16sp label.
 */
package com.selrito.jzjx.commonlib.ui.res

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

val confirmButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "确定", fontSize = 16.sp, color = Color.White)
}
