/*
 * Throttled ripple-free clickable that hands the fixed content string to an optional callback;
 * clicks inside the time window after the last accepted one are ignored.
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

// Like clickWithInterval, but passes [content] to the optional callback.
@Composable
internal fun Modifier.clickWithIntervalContent(
    enabled: Boolean,
    onClickLabel: String?,
    role: Role?,
    time: Long,
    onClick: ((String) -> Unit)?,
    content: String,
): Modifier {
    // Per-call-site timestamp of the last accepted click, kept across recompositions.
    val clickTime: MutableState<Long> = remember { mutableLongStateOf(0L) }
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
            // A null onClick still counts as an accepted click, so the timestamp advances and the
            // throttle window restarts even though nothing runs.
            onClick?.invoke(content)
            clickTime.value = ct
        }
    }
}
