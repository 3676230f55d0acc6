/*
 * Composable modifier that adds a ripple-free click to the base modifier and finishes the held
 * activity through FinishClickAction.
 */
package com.jalrenex.homework.ui.stu.comment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/**
 * Click without ripple that closes the activity.
 */
class NoRippleClickModifier(
    private val activity: StuCmtQuestionDetailActivity
) : (@Composable (Modifier) -> Modifier) {
    @Composable
    override operator fun invoke(base: Modifier): Modifier {
        val interactionSource = remember { MutableInteractionSource() }
        // No enabled flag or interval check is passed, so each tap while composed calls finish
        // again.
        return base.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = FinishClickAction(activity)
        )
    }
}
