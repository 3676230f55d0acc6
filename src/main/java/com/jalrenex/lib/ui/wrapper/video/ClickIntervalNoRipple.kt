/*
 * Builds a click modifier that finishes the given video player activity when tapped. It draws no
 * press indication and drops repeat taps that come too soon. invoke must run inside composition,
 * because it remembers the last accepted click time and the interaction source there.
 */
package com.jalrenex.lib.ui.wrapper.video

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

private class ClickIntervalNoRipple(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val activity: VideoPlayerActivity
) {
    @Composable
    operator fun invoke(composed: Modifier): Modifier {
        // Starts at 0, so the first tap passes whenever the clock reads at least `time`. The value
        // survives recomposition at this call site.
        var lastClickTime by remember { mutableLongStateOf(0L) }
        val interactionSource = remember {
            MutableInteractionSource()
        }
        return composed.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
        ) {
            val now = System.currentTimeMillis()
            // Ignore clicks arriving less than `time` ms after the last accepted one
            if (now - time >= lastClickTime) {
                activity.finish()
                lastClickTime = now
            }
        }
    }
}
