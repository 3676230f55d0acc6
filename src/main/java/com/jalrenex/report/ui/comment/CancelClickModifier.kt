/*
 * Wraps a cancel callback in a ripple-free click modifier. The interaction source is remembered,
 * so cancelOnClick must be called from composition.
 */
package com.jalrenex.report.ui.comment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/**
 * Cancel on click.
 *
 * 点击取消。
 */
class CancelClickModifier(
    private val onCancel: () -> Unit
) {

    @Composable
    fun Modifier.cancelOnClick(): Modifier {
        val interactionSource = remember { MutableInteractionSource() }
        // With indication set to null, a press shows no ripple, and every click runs onCancel.
        return this.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = {
                onCancel()
            }
        )
    }
}
