/*
 * Sealed UI state; its one case holds a LoadingState, IDLE by default.
 */
package com.jalrenex.audit.driver

import com.jalrenex.lib.state.LoadingState

sealed class AuditExamUiState {
    data class InternalState(val loadingState: LoadingState = LoadingState.IDLE) : AuditExamUiState()
}
