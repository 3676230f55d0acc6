/*
 * Makes any modifier clickable so that a tap calls the confirm callback, with indication set to
 * null so no press feedback appears.
 */
package com.selrito.jzjx.commonlib.ui.activity.mistake

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class ConfirmClickModifierFactory(private val onConfirm: () -> Unit) {
    @Composable
    operator fun invoke(composedModifier: Modifier): Modifier =
        with(composedModifier) {
            // The remembered interaction source needs a composable context and survives
            // recomposition.
            clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                onConfirm()
            }
        }
}
