/*
 * Releases the ExoPlayer when its Compose disposable effect is disposed, after which the player
 * must not be used.
 */
package com.jalrenex.lib.ui.wrapper.video

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class PlayerReleaser(
    private val player: ExoPlayer
) : DisposableEffectResult {

    override fun dispose() {
        player.release()
    }
}
