/*
 * Makes a given modifier clickable with no visual press indication. Each click dispatches
 * ExpandSimilar to the view model.
 */
package com.jalrenex.report.ui.comment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.jalrenex.report.driver.CommentIntent
import com.jalrenex.report.vm.CommentVM

class ExpandSimilarClickModifier(
    private val viewModel: CommentVM,
) {
    @Suppress("SameReturnValue")
    @Composable
    operator fun invoke(composedModifier: Modifier): Modifier {
        // The interaction source is remembered, so the same one is kept across recompositions;
        // because invoke is composable, it must run during composition.
        val interactionSource = remember { MutableInteractionSource() }
        return composedModifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = { viewModel.dispatch(CommentIntent.ExpandSimilar)}
        )
    }
}
