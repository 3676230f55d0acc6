/*
 * Copies Media3 player callbacks into Compose state and callbacks so the UI recomposes on playback
 * changes. Playing status goes straight into a state. Playback-state changes and errors are handed
 * to the supplied lambdas. Every event batch also refreshes duration, position and buffered
 * position.
 */
package com.jalrenex.lib.ui.activity

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

internal class PlayerStateListener(
    private val isPlayingState: MutableState<Boolean>,
    private val onPlaybackStateChanged: (Int) -> Unit,
    private val onError: (String) -> Unit,
    private val totalDuration: MutableLongState,
    private val currentPosition: MutableLongState,
    private val bufferedPosition: MutableLongState
) : Player.Listener {
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        super.onIsPlayingChanged(isPlaying)
        isPlayingState.value = isPlaying
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        super.onPlaybackStateChanged(playbackState)
        onPlaybackStateChanged.invoke(playbackState)
    }

    override fun onPlayerError(error: PlaybackException) {
        super.onPlayerError(error)
        // An error with no message still reports a non-null text, so the caller always gets a
        // string.
        onError(error.message ?: "Unknown Error")
    }

    override fun onEvents(player: Player, events: Player.Events) {
        super.onEvents(player, events)

        // Negative values, which the player reports for unknown times, are clamped to 0 so the UI
        // never shows a negative time.
        totalDuration.longValue = player.duration.coerceAtLeast(0L)
        currentPosition.longValue = player.currentPosition.coerceAtLeast(0L)
        bufferedPosition.longValue = player.bufferedPosition.coerceAtLeast(0L)
    }
}
