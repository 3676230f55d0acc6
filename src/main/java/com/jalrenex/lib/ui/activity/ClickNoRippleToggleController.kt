/*
 * This is a ripple-free click modifier that toggles the PlayerView's controller, hiding it when
 * controllerVisible is true and showing it otherwise.
 */
package com.jalrenex.lib.ui.activity

import android.annotation.SuppressLint
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.media3.ui.PlayerView

@SuppressLint("UnnecessaryComposedModifier")
internal fun Modifier.clickNoRippleToggleController(controllerVisible: MutableState<Boolean>, playerView: MutableState<PlayerView>) = composed {
    clickable(
        remember {
            MutableInteractionSource()
        },
        null
    ) {
        // This only reads controllerVisible and never writes it, so other code must keep the flag
        // in step with the controller's real visibility.
        if (controllerVisible.value) {
            playerView.value.hideController()
        } else {
            playerView.value.showController()
        }
    }
}
