package com.selrito.jzjx.commonlib.drive.hwk

import com.jalrenex.lib.state.LoadingState
import com.selrito.jzjx.commonlib.data.tree.HwkSourceNode

sealed class HwkBankUiState {
    /**
     * ChapterState starts Idle with an empty node list until chapters are loaded. expandCount
     * counts the expand toggles: the nodes change in place, so it is what makes a toggled state
     * differ from the one before.
     */
    data class ChapterState(
        val loadingState: LoadingState = LoadingState.Idle(),
        val nodeList: List<HwkSourceNode> = emptyList(),
        val expandCount: Int = 0
    )
}
