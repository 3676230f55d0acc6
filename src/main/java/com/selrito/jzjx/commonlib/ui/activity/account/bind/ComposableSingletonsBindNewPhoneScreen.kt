/*
 * Keeps the white 16sp next-step button label as one composable lambda. It is created once when
 * the object initializes and reused by every screen that references it.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.bind

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsBindNewPhoneScreen {
    // Label of the "next step" text button
    val nextStepButtonContent: @Composable RowScope.() -> Unit = {
        Text("下一步", color = Color.White, fontSize = 16.sp)
    }
}
