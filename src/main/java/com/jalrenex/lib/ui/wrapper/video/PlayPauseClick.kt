/*
 * Returns the button state's onClick, bound to that state, as a plain callback.
 */
package com.jalrenex.lib.ui.wrapper.video

import androidx.media3.ui.compose.state.PlayPauseButtonState

fun playPauseClick(state: PlayPauseButtonState): () -> Unit = state::onClick
