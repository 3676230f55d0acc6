/*
 * Two state shapes: an internal holder of an ID that defaults to -1, and a detail view with
 * loading state, two strings and two counts, all defaulted.
 */
package com.jalrenex.homework.driver

import com.jalrenex.lib.state.LoadingState

sealed class TchDetailUiState {

    data class InternalState(
        val hwkID: Int = -1
    ) : TchDetailUiState()

    data class DetailState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val name: String = "",
        val time: String = "",
        val finishCount: Int = 0,
        val unFinishCount: Int = 0
    ) : TchDetailUiState()
}
