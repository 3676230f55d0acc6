/*
 * Holds the picker screen's state as one immutable variant, with the subject and textbook choices,
 * list visibility, and separate loading flags for textbooks, chapters and video.
 */
package com.jalrenex.paper.driver

import com.jalrenex.lib.state.LoadingState

sealed class MicClsUiState {
    /**
     * Indices start at -1, which is never a valid list position.
     */
    data class InternalState(
        val subjectIndex: Int = -1,
        val tempTextbookIndex: Int = -1,
        val textbookIndex: Int = -1,
        val isShowTextbook: Boolean = false,
        val textbookLoading: LoadingState = LoadingState.IDLE,
        val chapterLoading: LoadingState = LoadingState.IDLE,
        val videoLoading: LoadingState = LoadingState.IDLE,
    ) : MicClsUiState()
}
