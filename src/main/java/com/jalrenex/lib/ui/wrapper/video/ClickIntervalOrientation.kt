/*
 * Builds a click modifier that flips the activity's requested orientation, with no press
 * indication and a minimum gap of `time` ms between accepted taps. The target orientation comes
 * from isLandScape as fixed at construction. The caller must therefore build the modifier again
 * with the new flag before the next tap can flip it back.
 */
package com.jalrenex.lib.ui.wrapper.video

import android.content.pm.ActivityInfo
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

private class ClickIntervalOrientation(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val activity: VideoPlayerActivity,
    private val isLandScape: Boolean
) {
    @Composable
    operator fun invoke(composed: Modifier): Modifier {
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
                activity.requestedOrientation =
                    if (isLandScape) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                lastClickTime = now
            }
        }
    }
}
