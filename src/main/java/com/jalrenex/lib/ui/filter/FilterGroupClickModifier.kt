/*
 * Appends clickable to the incoming modifier, so modifiers set earlier keep their order, and
 * routes each tap through FilterGroupClickAction to the selection callback.
 */
package com.jalrenex.lib.ui.filter

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.jalrenex.lib.entity.FilterItemEntityV2

internal class FilterGroupClickModifier(
    private val onSelected: (FilterItemEntityV2) -> Unit,
    private val child: FilterItemEntityV2
) {
    // Clickable without a ripple indication
    @Composable
    operator fun invoke(modifier: Modifier) = with(modifier) {
        // remember keeps one interaction source across recompositions at this call site, so invoke
        // must run inside composition.
        val interactionSource = remember { MutableInteractionSource() }
        clickable(interactionSource = interactionSource, indication = null, onClick = FilterGroupClickAction(onSelected,child))
    }
}
