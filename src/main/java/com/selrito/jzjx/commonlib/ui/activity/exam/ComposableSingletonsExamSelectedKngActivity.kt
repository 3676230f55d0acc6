package com.selrito.jzjx.commonlib.ui.activity.exam

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * 作业预览
 *
 */
internal val textButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "作业预览", color = Color.White, fontSize = 16.sp)
}
