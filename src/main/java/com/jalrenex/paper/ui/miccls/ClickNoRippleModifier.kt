/*
 * Makes an element clickable with no press indication, so each tap calls onSelect with the index
 * given at construction; unlike the chapter and video modifiers, it puts no spacing between
 * clicks.
 */
package com.jalrenex.paper.ui.miccls

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.cache
import androidx.compose.ui.Modifier

class ClickNoRippleModifier(
    private val onSelect: (Int) -> Unit,
    private val index: Int
) : (Modifier, Composer, Int) -> Modifier {
    override fun invoke(
        composedModifier: Modifier,
        composer: Composer,
        changed: Int
    ): Modifier {
        // Cached so one interaction source is reused across recompositions.
        val interactionSource = composer.cache(false) { MutableInteractionSource() }
        return composedModifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = ClickNoRippleAction(
                onSelect = onSelect,
                index = index
            )
        )
    }
}
