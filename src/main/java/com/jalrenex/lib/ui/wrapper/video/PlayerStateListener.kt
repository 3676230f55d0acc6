/*
 * Bridges a Media3 player's callbacks into Compose state. Playing status, duration, position and
 * buffered position go into mutable states. Playback state codes and error messages are passed on
 * to the caller's callbacks. It receives nothing until it is added as a listener on the player.
 */
package com.jalrenex.lib.ui.wrapper.video

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

private class PlayerStateListener(
    private val mIsPlaying: MutableState<Boolean>,
    private val stateCallback: (Int) -> Unit,
    private val errorCallback: (String) -> Unit,
    private val totalDuration: MutableLongState,
    private val currentPosition: MutableLongState,
    private val bufferedPosition: MutableLongState
) : Player.Listener {

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        super.onIsPlayingChanged(isPlaying)
        mIsPlaying.value = isPlaying
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        super.onPlaybackStateChanged(playbackState)
        stateCallback.invoke(playbackState)
    }

    override fun onPlayerError(error: PlaybackException) {
        super.onPlayerError(error)
        errorCallback.invoke(error.message ?: "Unknown Error")
    }

    override fun onEvents(player: Player, events: Player.Events) {
        super.onEvents(player, events)
        // Runs after each batch of player events. Negative readings, such as an unknown duration,
        // are clamped to 0.
        totalDuration.longValue = player.duration.coerceAtLeast(0L)
        currentPosition.longValue = player.currentPosition.coerceAtLeast(0L)
        bufferedPosition.longValue = player.bufferedPosition.coerceAtLeast(0L)
    }
}
