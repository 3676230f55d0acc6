/*
 * Fixed label for the next-step button on the phone input screen, drawn as white 16 sp text.
 */
package com.jalrenex.lib.ui.account

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

internal val nextStepButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "下一步", color = Color.White, fontSize = 16.sp)
}
