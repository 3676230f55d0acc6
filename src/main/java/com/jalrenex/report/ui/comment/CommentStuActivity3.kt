/*
 * Builds a throttled Compose click modifier that reports a fixed index to onClick, so one callback
 * can serve several items, each built with its own index.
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
    onClick: (Int) -> Unit,
    index: Int
): Modifier {
    // Dropped taps leave this value unchanged. With intervalMillis 0, every tap passes as long as
    // the clock has not moved back, since now minus 0 is at least any earlier recorded time.
    val lastClickTime = remember { mutableLongStateOf(0L) }
    val interactionSource = remember { MutableInteractionSource() }
    return clickable(interactionSource = interactionSource, indication = null, enabled = enabled, onClickLabel = onClickLabel, role = role, onClick = {
        val now = System.currentTimeMillis()
        if (now - intervalMillis >= lastClickTime.longValue) {
            // The index is captured from the call that built this modifier, so the callback learns
            // which item was tapped.
            onClick.invoke(index)
            lastClickTime.longValue = now
        }
    })
}
