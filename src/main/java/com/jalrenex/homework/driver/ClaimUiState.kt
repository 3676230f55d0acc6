package com.jalrenex.homework.driver

import com.jalrenex.lib.state.LoadingState

/**
 * SheetState holds what the sheet displays, while InternalState tracks the claim itself. By
 * default, homeworkID is -1 and isClaim is false.
 */
sealed class ClaimUiState {
    /**
     * 底部Sheet内的UI信息
     *
     * @property loading Sheet加载状态
     * @property currentIndex 当前作业条目Index
     * @property isShow 是否展示
     */
    data class SheetState(
        val loading: LoadingState = LoadingState.IDLE,
        val currentIndex: Int = 0,
        val isShow: Boolean = false
    ) : ClaimUiState()

    /**
     * Sheet内部状态管理
     *
     * @property isClaim 是否已认领
     * @property homeworkID 当前展示作业ID
     * @property classNum 认领作业班级号
     */
    data class InternalState(
        val isClaim: Boolean = false,
        val homeworkID: Int = -1,
        val classNum: String = ""
    ) : ClaimUiState()
}
