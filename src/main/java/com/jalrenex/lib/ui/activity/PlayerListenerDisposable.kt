/*
 * This disposal handle removes the given listener from the player when its Compose effect is
 * disposed.
 */
package com.jalrenex.lib.ui.activity

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.common.Player

class PlayerListenerDisposable(private val player: Player, private val listener: Player.Listener) : DisposableEffectResult {
    override fun dispose() {
        player.removeListener(listener)
    }
}
