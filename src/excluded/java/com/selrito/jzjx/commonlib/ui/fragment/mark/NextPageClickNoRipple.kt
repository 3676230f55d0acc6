/*
 * Makes a modifier extension that adds a click with no ripple, whose handler is a NextPageAction
 * built from pageIndex, lastRecallIndex and onNextPage, so a tap on the last page does nothing.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class NextPageClickNoRipple(
    private val pageIndex: Int,
    private val lastRecallIndex: Int,
    private val onNextPage: () -> Unit
) : @Composable Modifier.() -> Modifier {
    @Composable
    override fun invoke(composedModifier: Modifier): Modifier {
        // Remembered so the same interaction source is kept across recompositions instead of being
        // rebuilt each time.
        val interactionSource = remember { MutableInteractionSource() }
        // Passing null indication removes the visual press feedback while keeping the click.
        return composedModifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = NextPageAction(pageIndex, lastRecallIndex, onNextPage)
        )
    }
}
