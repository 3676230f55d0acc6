/*
 * Holds a composable row-scope lambda that draws a fixed white 16sp title text, for use in a
 * row-based title slot.
 */
package com.selrito.jzjx.commonlib.ui.activity.hwk

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

@Suppress("ObjectPropertyName")
internal val paperPreviewTitle: @Composable RowScope.() -> Unit = {
    Text(text = "作业预览", color = Color.White, fontSize = 16.sp)
}
