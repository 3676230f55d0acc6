/*
 * Keeps the white 16sp bind-now button label as one composable lambda. It is built once at object
 * initialization and shared by each caller rather than rebuilt on recomposition.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.bind

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsUnbindPhoneScreen {
    // Label of the "bind now" button
    val bindNowButtonContent: @Composable RowScope.() -> Unit = {
        Text("立即绑定", color = Color.White, fontSize = 16.sp)
    }
}
