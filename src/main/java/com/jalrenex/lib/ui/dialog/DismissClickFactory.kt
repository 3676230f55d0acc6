/*
 * Wraps a Modifier with a clickable whose handler, DismissClickAction, runs onDismiss only when
 * time ms have passed since the last accepted click; that click time is held in remembered state,
 * so the spacing between clicks holds across recompositions.
 */
package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

internal class DismissClickFactory(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val onDismiss: () -> Unit
) {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // At 0 the first check is now - time >= 0, which passes; e.g. time 300, last accept 2000:
        // a click at 2250 is ignored and one at 2300 is accepted.
        val lastClickTime = remember { mutableLongStateOf(0L) }
        val interactionSource = remember { MutableInteractionSource() }
        return modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = DismissClickAction(time, lastClickTime, onDismiss)
        )
    }
}
