/*
 * Generic throttled clickable that runs onClick only when time milliseconds have passed since the
 * last accepted click, keeping that timestamp in remembered per-call-site state.
 */
package com.jalrenex.report.ui.comment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

// Clickable without ripple that ignores clicks arriving less than [time] ms after the last handled one.
@Composable
internal fun Modifier.clickWithInterval(
    enabled: Boolean,
    onClickLabel: String?,
    role: Role?,
    time: Long,
    onClick: () -> Unit,
): Modifier {
    val clickTime: MutableState<Long> = remember { mutableLongStateOf(0L) }
    // Paired with indication null so clicks show no ripple, and remembered to stay stable across
    // recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    return this.clickable(
        interactionSource = interactionSource,
        indication = null,
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = role,
    ) {
        val ct = System.currentTimeMillis()
        if (ct - time >= clickTime.value) {
            onClick()
            // Recorded after onClick returns, so if onClick throws, the timestamp is not updated
            // and the next click is not throttled.
            clickTime.value = ct
        }
    }
}
