/*
 * Chains a click handler onto the given modifier, so a tap hands the bound item to the selection
 * callback through FilterMultiGroupClickAction.
 */
package com.jalrenex.lib.ui.filter

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.jalrenex.lib.entity.FilterItemEntityV2

internal class FilterMultiGroupClickModifier(
    private val onSelected: (FilterItemEntityV2) -> Unit,
    private val item: FilterItemEntityV2
) {
    // Clickable without a ripple indication
    @Composable
    operator fun invoke(modifier: Modifier) = with(modifier) {
        // remember keeps the same interaction source across recompositions, so invoke can only be
        // called during composition.
        val interactionSource = remember { MutableInteractionSource() }
        clickable(interactionSource = interactionSource, indication = null, onClick = FilterMultiGroupClickAction(onSelected, item))
    }
}
