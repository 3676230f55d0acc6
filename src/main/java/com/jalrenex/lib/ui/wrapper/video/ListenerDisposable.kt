/*
 * Removes the given listener from the player when the owning Compose disposable effect is
 * disposed.
 */
package com.jalrenex.lib.ui.wrapper.video

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.common.Player

class ListenerDisposable(private val player: Player, private val listener: Player.Listener) : DisposableEffectResult {
    override fun dispose() {
        player.removeListener(listener)
    }
}
