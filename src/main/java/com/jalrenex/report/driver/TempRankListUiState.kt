/*
 * Wraps a LoadingState in a sealed UI state, starting at IDLE when none is given.
 */
package com.jalrenex.report.driver

import com.jalrenex.lib.state.LoadingState

sealed class TempRankListUiState {
    data class InternalState(
        val loadingState: LoadingState = LoadingState.IDLE,
    ): TempRankListUiState()
}
