/*
 * Builds a ripple-free clickable modifier that throttles clicks, so onRefresh runs only when at
 * least time milliseconds have passed since the last accepted click.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.Role

fun Modifier.clickIntervalNoRipple(
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    time: Long,
    onRefresh: () -> Unit
): Modifier = composed {
    // Starts at zero, so the first click passes once the wall-clock time is at least time.
    var lastClickTime by remember {
        mutableStateOf(0L)
    }
    val interactionSource = remember { MutableInteractionSource() }
    return@composed clickable(
        interactionSource = interactionSource,
        indication = null,
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = role,
        onClick = {
            val currentTime = System.currentTimeMillis()
            if (currentTime - time >= lastClickTime) {
                onRefresh()
                // Only accepted clicks move the timestamp: with time = 500, clicks at 1000 and
                // 1400 ms run once, and a click at 1500 runs again.
                lastClickTime = currentTime
            }
        }
    )
}
