/*
 * Wraps a Compose modifier so that taps call ExamSelectedKngClickAction built from the held
 * activity.
 */
package com.selrito.jzjx.commonlib.ui.activity.exam

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class ExamSelectedKngActivityClickNoRipple(
    private val activity: ExamSelectedKngActivity,
    ) {

    // Makes the modifier clickable without a ripple indication
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // remember keeps one interaction source across recompositions instead of creating a fresh
        // one on each call.
        val interactionSource = remember { MutableInteractionSource() }
        // A new click action is built on every composition of this call.
        return modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = ExamSelectedKngClickAction(activity),
        )
    }
}
