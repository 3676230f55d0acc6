/*
 * Makes a click modifier that calls onShowHint on every click, with no ripple and no throttle.
 * clickable's default enabled value keeps it always enabled.
 */
package com.jalrenex.marking.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class ShowHintClickModifier(
    private val onShowHint: () -> Unit
) {

    @Composable
    fun Modifier.create(): Modifier {
        // Remembered so the same source is kept across recompositions.
        val interactionSource = remember { MutableInteractionSource() }
        return this.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onShowHint,
        )
    }
}
