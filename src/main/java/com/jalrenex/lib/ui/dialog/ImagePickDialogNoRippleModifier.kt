/*
 * Builds a Compose click modifier that shows no ripple or other indication and runs the dismiss
 * callback on each tap, through ImagePickDialogNoRippleAction.
 */
package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class ImagePickDialogNoRippleModifier(private val onDismiss: () -> Unit) {
    @Composable
    operator fun Modifier.invoke(): Modifier {
        // Remembered so the same interaction source survives recomposition.
        val source = remember { MutableInteractionSource() }
        return clickable(
            interactionSource = source,
            indication = null,
            onClick = ImagePickDialogNoRippleAction(onDismiss)
        )
    }
}
