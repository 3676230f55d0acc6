/*
 * Turns any modifier into a clickable one that calls the cancel callback on tap, with no press
 * indication drawn, so the area reacts without visual feedback.
 */
package com.selrito.jzjx.commonlib.ui.activity.mistake

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class CancelClickModifierFactory(private val onCancel: () -> Unit) {
    @Composable
    operator fun invoke(composedModifier: Modifier): Modifier =
        with(composedModifier) {
            // Uses remember, so invoke must be called from composition; the interaction source
            // then persists across recompositions.
            clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                onCancel()
            }
        }
}
