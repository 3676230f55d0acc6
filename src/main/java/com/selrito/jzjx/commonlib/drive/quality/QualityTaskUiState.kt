/*
 * Sealed state type whose InternalState wraps a LoadingState that starts at IDLE unless given.
 */
package com.selrito.jzjx.commonlib.drive.quality

import com.jalrenex.lib.state.LoadingState

sealed class QualityTaskUiState {
    data class InternalState(val loadingState: LoadingState = LoadingState.IDLE) : QualityTaskUiState()
}
