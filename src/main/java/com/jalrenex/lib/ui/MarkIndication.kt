/*
 * Supplies a click-feedback Indication that tints a component with accent1.
 * rememberUpdatedInstance collects pressed, hovered and focused state from the interaction source
 * and wraps them in an instance. Its drawIndication reads those states while drawing, so an
 * interaction change redraws the tint without building a new instance. The suppression permits use
 * of the IndicationInstance API.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.jalrenex.lib.ui

import androidx.compose.foundation.Indication
import androidx.compose.foundation.IndicationInstance
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

@Stable
object MarkIndication : Indication {
    @Composable
    override fun rememberUpdatedInstance(interactionSource: InteractionSource): IndicationInstance {
        val isPressed = interactionSource.collectIsPressedAsState()
        val isHovered = interactionSource.collectIsHoveredAsState()
        val isFocused = interactionSource.collectIsFocusedAsState()
        // Keyed on the source, so a different source builds a fresh instance over its own states.
        return remember(interactionSource) {
            MarkIndicationInstance(isPressed, isHovered, isFocused)
        }
    }

    // Overlays the accent colour: stronger while pressed, lighter on hover or focus
    private class MarkIndicationInstance(
        private val isPressed: State<Boolean>,
        private val isHovered: State<Boolean>,
        private val isFocused: State<Boolean>,
    ) : IndicationInstance {
        override fun ContentDrawScope.drawIndication() {
            // Content is drawn first so the tint lies over it.
            drawContent()
            // Pressed takes precedence: pressed and focused together draw only the 0.3 alpha
            // layer.
            if (isPressed.value) {
                drawRect(accent1.copy(alpha = .3f), size = size)
            } else if (isHovered.value || isFocused.value) {
                drawRect(accent1.copy(alpha = .1f), size = size)
            }
        }
    }
}
