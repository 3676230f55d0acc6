/*
 * Supplies a white 16sp submit label that can only be called inside a Row, through its RowScope
 * receiver.
 */
package com.selrito.jzjx.commonlib.ui.activity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

@Composable
fun RowScope.FeedbackSubmitText() {
    Text("提交", color = Color.White, fontSize = 16.sp)
}
