/*
 * Builds a Compose click modifier that throttles taps by timestamp and passes an accepted tap to
 * onConfirm only when confirmEnabled is true. The last handled time and the interaction source are
 * remembered for each call site, so the throttle window lasts across recompositions.
 */
package com.jalrenex.report.ui.comment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

// Clickable without ripple that ignores clicks within intervalMillis of the last handled one.
@Composable
private fun Modifier.invoke(
    enabled: Boolean,
    onClickLabel: String?,
    role: Role?,
    intervalMillis: Long,
    confirmEnabled: Boolean,
    onConfirm: () -> Unit
): Modifier {
    // Starting at 0, the first tap passes whenever the current epoch time is at least
    // intervalMillis.
    val lastClickTime = remember { mutableLongStateOf(0L) }
    val interactionSource = remember { MutableInteractionSource() }
    return clickable(interactionSource = interactionSource, indication = null, enabled = enabled, onClickLabel = onClickLabel, role = role, onClick = {
        val now = System.currentTimeMillis()
        if (now - intervalMillis >= lastClickTime.longValue) {
            if (confirmEnabled) onConfirm.invoke()
            // This is set even when confirmEnabled is false, so a tap that runs nothing still
            // starts a new interval.
            lastClickTime.longValue = now
        }
    })
}
