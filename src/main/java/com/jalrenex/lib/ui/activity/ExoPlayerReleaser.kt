/*
 * This disposal handle releases the ExoPlayer when its Compose effect leaves composition.
 */
package com.jalrenex.lib.ui.activity

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class ExoPlayerReleaser(private val player: ExoPlayer) : DisposableEffectResult {
    override fun dispose() {
        player.release()
    }
}
