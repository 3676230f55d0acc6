/*
 * Supplies one shared Compose lambda for a button label: white, 16sp, medium-weight text drawn in
 * the button's RowScope.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.unbind

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * This label differs from the password screen's only in its medium font weight.
 */
internal object ComposableSingletonsUnbindWxScreen {
    // Content of the unbind text button
    val unbindButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            "解除绑定",
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
