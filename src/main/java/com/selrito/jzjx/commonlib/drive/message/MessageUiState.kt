/*
 * Nested state types for the message screen, each carrying a LoadingState that starts as IDLE.
 */
package com.selrito.jzjx.commonlib.drive.message

import com.jalrenex.lib.state.LoadingState

sealed class MessageUiState {

    data class MessageState(
        val loading: LoadingState = LoadingState.IDLE
    )

    /**
     * The defaults describe a permission that is disabled, not manual, and not loading.
     */
    data class PermissionState(
        val isEnabled: Boolean = false,
        val isManual: Boolean = false,
        val loading: LoadingState = LoadingState.IDLE
    ) : MessageUiState()

}
