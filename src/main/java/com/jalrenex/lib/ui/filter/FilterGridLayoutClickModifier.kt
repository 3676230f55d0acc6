/*
 * Chains a click handler onto the given modifier, so a tap passes the bound filter item to the
 * selection callback through FilterGridLayoutClickAction.
 */
package com.jalrenex.lib.ui.filter

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.jalrenex.lib.entity.FilterItemEntityV2

internal class FilterGridLayoutClickModifier(
    private val onSelected: (FilterItemEntityV2) -> Unit,
    private val child: FilterItemEntityV2
) {
    // Clickable without a ripple indication
    @Composable
    operator fun invoke(modifier: Modifier) = with(modifier) {
        // remember keeps the same interaction source across recompositions, which is why invoke
        // can only be called during composition.
        val interactionSource = remember { MutableInteractionSource() }
        clickable(interactionSource = interactionSource, indication = null, onClick = FilterGridLayoutClickAction(onSelected, child))
    }
}
