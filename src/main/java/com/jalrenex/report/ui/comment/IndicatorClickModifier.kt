/*
 * Makes a modifier clickable with no press indication. A click runs an IndicatorClickAction built
 * from the view model and this indicator's index.
 */
package com.jalrenex.report.ui.comment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.jalrenex.report.vm.CommentVM

class IndicatorClickModifier(
    private val viewModel: CommentVM,
    private val index: Int,
) {
    @Suppress("SameReturnValue")
    @Composable
    operator fun invoke(composedModifier: Modifier): Modifier {
        // Remembered at the call site, so the interaction source is kept across recompositions
        // rather than rebuilt each time.
        val interactionSource = remember { MutableInteractionSource() }
        return composedModifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = IndicatorClickAction(viewModel, index)
        )
    }
}
