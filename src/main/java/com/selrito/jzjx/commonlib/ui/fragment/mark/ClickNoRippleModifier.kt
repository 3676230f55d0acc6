/*
 * Wraps a Modifier in a ripple-free clickable whose taps run onSkipPage through
 * ClickNoRippleAction, with no enabled flag or debounce.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class ClickNoRippleModifier(
    private val onSkipPage: () -> Unit
){
    /**
     * 无水波纹点击 Modifier。
     */
    @Composable
    operator fun Modifier.invoke(): Modifier {
        // Remembered so the same source survives recomposition; with indication null, presses draw
        // no highlight.
        val interactionSource = remember { MutableInteractionSource() }
        return clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = ClickNoRippleAction(onSkipPage),
        )
    }
}
