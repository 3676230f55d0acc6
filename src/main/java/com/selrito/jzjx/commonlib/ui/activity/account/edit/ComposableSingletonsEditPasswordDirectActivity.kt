/*
 * Button label showing the confirm text in white at 16sp and medium weight.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.edit

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * As a top-level val, this lambda is created once and shared by every caller.
 */
internal val confirmTextButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "确定", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Medium)
}
