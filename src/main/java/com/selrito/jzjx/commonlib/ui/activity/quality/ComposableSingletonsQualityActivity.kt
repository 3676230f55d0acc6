/*
 * Defines three stateless composable lambdas, each drawing one medium-weight text label; callers
 * pass a property directly as a button's RowScope content slot.
 */
package com.selrito.jzjx.commonlib.ui.activity.quality

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.jalrenex.lib.ui.fontContentColor

/** Shared button labels used by the quality activity's text buttons. */
object ComposableSingletonsQualityActivity {
    /**
     * This is the only label colored with fontContentColor instead of white, at 14 sp.
     */
    internal val exitEvaluationLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "\u9000\u51fa\u8003\u8bc4",
            color = fontContentColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
    }

    /**
     * Text is fixed white, so it needs a background that contrasts with white to stay readable.
     */
    internal val nextLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "\u4e0b\u4e00\u4e2a",
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
    }

    /**
     * At 16 sp, this label is larger than the other two, which use 14 sp.
     */
    internal val submitLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "\u63d0\u4ea4",
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
    }

}
