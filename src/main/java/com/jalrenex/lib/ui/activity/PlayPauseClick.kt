/*
 * Forwards a click to the play/pause button state's own handler.
 */
package com.jalrenex.lib.ui.activity

import androidx.media3.ui.compose.state.PlayPauseButtonState

internal class PlayPauseClick(
    private val state: PlayPauseButtonState
) : () -> Unit {
    override fun invoke() {
        state.onClick()
    }
}
