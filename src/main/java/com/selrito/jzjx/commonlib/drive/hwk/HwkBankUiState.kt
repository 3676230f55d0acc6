package com.selrito.jzjx.commonlib.drive.hwk

import com.jalrenex.lib.state.LoadingState
import com.selrito.jzjx.commonlib.data.tree.HwkSourceNode

sealed class HwkBankUiState {
    /**
     * ChapterState starts Idle with an empty node list until chapters are loaded.
     */
    data class ChapterState(
        val loadingState: LoadingState = LoadingState.Idle(),
        val nodeList: List<HwkSourceNode> = emptyList()
    )
}
