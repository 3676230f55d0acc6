/*
 * Adds a ripple-free click to a modifier that dispatches the expand-question intent to the view
 * model; unlike the interval variants, every tap is sent, and no enabled flag, label or role is
 * passed.
 */
package com.jalrenex.report.ui.comment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.jalrenex.report.driver.CommentIntent
import com.jalrenex.report.vm.CommentVM

class ExpandQuestionClickNoRipple(
    private val viewModel: CommentVM
) {
    @Composable
    operator fun invoke(composed: Modifier): Modifier {
        val interactionSource = remember { MutableInteractionSource() }
        return composed.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = {
                viewModel.dispatch(CommentIntent.ExpandQuestion)
            }
        )
    }
}
