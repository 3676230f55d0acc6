/*
 * Holds one fixed Compose lambda that draws a white 16sp label inside a button's RowScope.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.unbind

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * As an object property, the lambda is created once and shared by every caller.
 */
internal object ComposableSingletonsUnbindWxPwdScreen {
    // Content of the confirm button on the password screen
    val confirmButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            "确定",
            color = Color.White,
            fontSize = 16.sp
        )
    }
}
