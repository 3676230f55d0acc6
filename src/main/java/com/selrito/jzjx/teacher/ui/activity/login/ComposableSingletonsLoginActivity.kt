/*
 * Holds one shared composable lambda for the agree button's row content, so callers reuse this
 * single instance instead of building a new one.
 */
package com.selrito.jzjx.teacher.ui.activity.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsLoginActivity {
    // Content of the agree-and-continue text button
    internal val agreeButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "同意并继续", color = Color.White, fontSize = 16.sp)
    }
}
