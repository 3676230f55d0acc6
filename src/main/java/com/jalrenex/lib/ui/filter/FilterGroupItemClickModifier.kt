/*
 * Makes a modifier chain clickable for one filter item, and reports each tap to the selection
 * callback through FilterGroupItemClickAction.
 */
package com.jalrenex.lib.ui.filter

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.jalrenex.lib.entity.FilterItemEntityV2

internal class FilterGroupItemClickModifier(
    private val onSelected: (FilterItemEntityV2) -> Unit,
    private val child: FilterItemEntityV2
) {
    // Clickable without a ripple indication
    @Composable
    operator fun invoke(modifier: Modifier) = with(modifier) {
        // remember keeps one interaction source across recompositions, so this must run inside
        // composition.
        val interactionSource = remember { MutableInteractionSource() }
        // with(modifier) attaches clickable to the passed-in chain instead of to a fresh Modifier.
        clickable(interactionSource = interactionSource, indication = null, onClick = FilterGroupItemClickAction(onSelected, child))
    }
}
