/*
 * Wraps clickable so a tap finishes the given activity, but ignores taps that come less than
 * minIntervalMillis after the last accepted one. Through composed, each use site gets its own
 * remembered timer and interaction source.
 */
package com.jalrenex.homework.ui.composition

import androidx.compose.foundation.Indication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.Role

internal fun Modifier.finishClickModifier(
    enabled: Boolean,
    onClickLabel: String?,
    role: Role?,
    minIntervalMillis: Long,
    activity: CompositionDetailActivity,
) = composed {
    // Starting at zero lets the first tap through. It is written only on accepted taps, so ignored
    // taps never push the window forward.
    val lastClickTime = remember { mutableLongStateOf(0L) }
    val source = remember { MutableInteractionSource() }

    clickable(
        interactionSource = source,
        indication = null as Indication?,
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = role,
        onClick = {
            val current = System.currentTimeMillis()
            if (current - minIntervalMillis >= lastClickTime.longValue) {
                activity.finish()
                lastClickTime.longValue = current
            }
        },
    )
}
