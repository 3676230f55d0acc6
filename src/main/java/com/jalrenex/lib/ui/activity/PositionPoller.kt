/*
 * Keeps the position state current while playback runs, refreshing it every 200 ms until playing
 * stops.
 */
package com.jalrenex.lib.ui.activity

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import kotlinx.coroutines.delay

internal suspend fun pollPosition(
    player: Player,
    isPlaying: MutableState<Boolean>,
    isDragging: MutableState<Boolean>,
    currentPosition: MutableLongState
) {
    // Returns at once if nothing is playing, so the caller must restart polling when playback
    // resumes.
    if (!isPlaying.value) {
        return
    }

    delay(200)

    while (true) {
        // Skips updates while the user drags the seek bar, so the drag position is not
        // overwritten.
        if (!isDragging.value) {
            currentPosition.longValue = player.currentPosition.coerceAtLeast(0L)
        }
        if (!isPlaying.value) {
            return
        }
        delay(200)
    }
}
