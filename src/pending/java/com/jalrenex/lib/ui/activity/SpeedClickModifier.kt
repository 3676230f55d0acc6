package com.jalrenex.lib.ui.activity

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.cache
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.media3.common.Player

/**
 * Click modifier for one entry of the speed menu: it applies pair.second as the speed, shows
 * pair.first as the label and closes the popup, with repeat clicks throttled by time milliseconds.
 */
internal class SpeedClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val pair: Pair<String, Float>,
    private val player: Player,
    private val speedText: MutableState<String>,
    private val currentSpeed: MutableFloatState,
    private val showSpeedPopup: MutableState<Boolean>
) : (Modifier, Composer, Int) -> Modifier {
    override fun invoke(
        modifier: Modifier,
        composer: Composer,
        changed: Int
    ): Modifier {
        composer.startReplaceGroup(-1265483273)
        // Cached so the throttle window survives recomposition; zero lets the first click through.
        val lastClickTime = composer.cache(false) { mutableLongStateOf(0L) }
        val interactionSource = composer.cache(false) { MutableInteractionSource() }
        val result = modifier.clickable(
            enabled = enabled,
            interactionSource = interactionSource,
            onClick = {
                val currentTime = System.currentTimeMillis()
                // Ignore clicks that come within the interval after the last accepted one
                if (currentTime - time < lastClickTime.longValue) return@clickable
                speedText.value = pair.first
                currentSpeed.floatValue = pair.second
                showSpeedPopup.value = false
                player.setPlaybackSpeed(pair.second)
                lastClickTime.longValue = currentTime
            },
            onClickLabel = onClickLabel,
            role = role,
            indication = null
        )
        composer.endReplaceGroup()
        return result
    }
}
