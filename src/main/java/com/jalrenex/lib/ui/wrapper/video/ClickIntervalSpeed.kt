/*
 * Builds a click modifier for one entry in a playback speed menu. An accepted tap copies the
 * entry's label and rate into shared state, closes the popup and applies the rate to the player.
 * Taps within `time` ms of the last accepted one are dropped, and no press indication is drawn.
 */
package com.jalrenex.lib.ui.wrapper.video

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.media3.common.Player

private class ClickIntervalSpeed(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val pair: Pair<String, Number>,
    private val player: Player,
    private val speedText: MutableState<String>,
    private val currentSpeed: MutableFloatState,
    private val showSpeedPopup: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(composed: Modifier): Modifier {
        // This state is remembered per call site, so each menu entry keeps its own last click time
        // and debounces on its own.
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
                speedText.value = pair.first
                currentSpeed.floatValue = pair.second.toFloat()
                showSpeedPopup.value = false
                player.setPlaybackSpeed(pair.second.toFloat())
                lastClickTime = now
            }
        }
    }
}
