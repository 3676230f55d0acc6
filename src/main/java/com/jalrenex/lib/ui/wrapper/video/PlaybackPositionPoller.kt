package com.jalrenex.lib.ui.wrapper.video

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import kotlinx.coroutines.delay

// Refreshes the shown position every 200 ms while playing, except while the seek bar is dragged.
suspend fun pollPlaybackPosition(
    player: Player,
    isPlaying: MutableState<Boolean>,
    isDragging: MutableState<Boolean>,
    currentPosition: MutableLongState
) {
    // Returns at once when paused, so a caller that relaunches this on each play-state change gets
    // no loop while paused.
    if (!isPlaying.value) return
    delay(200)
    while (true) {
        if (!isDragging.value) {
            currentPosition.longValue = player.currentPosition.coerceAtLeast(0L)
        }
        // Checked after the update, so the last position is written once more after playback
        // stops.
        if (!isPlaying.value) break
        delay(200)
    }
}
