/*
 * Makes a modifier extension that adds a click with no ripple, whose handler is a
 * PreviousPageAction built from pageIndex and onPreviousPage.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class PreviousPageClickNoRipple(
    private val pageIndex: Int,
    private val onPreviousPage: () -> Unit
) : @Composable Modifier.() -> Modifier {
    @Composable
    override fun invoke(composedModifier: Modifier): Modifier {
        // Remembered so recomposition reuses one interaction source rather than creating a new
        // one.
        val interactionSource = remember { MutableInteractionSource() }
        // A null indication keeps the click but shows no press feedback.
        return composedModifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = PreviousPageAction(pageIndex, onPreviousPage)
        )
    }

}
