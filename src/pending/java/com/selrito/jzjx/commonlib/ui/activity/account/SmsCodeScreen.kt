package com.selrito.jzjx.commonlib.ui.activity.account

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * Private to this file, so the same name can exist in other files of this package; it is a
 * RowScope extension, making it usable as button row content.
 */
private val confirmButtonContent: @Composable RowScope.() -> Unit = { Text("确定", color = Color.White, fontSize = 16.sp) }
