/*
 * Sealed list state with one variant, whose defaults are mode -1, an empty title and both flags
 * false.
 */
package com.selrito.jzjx.commonlib.drive.msg

sealed class MsgListUiState {
    data class InternalState(
        val mode: Int = -1,
        val title: String = "",
        val isLoadingClearRead: Boolean = false,
        val isAllRead: Boolean = false
    ) : MsgListUiState()
}
