/*
 * Indicator UI state, whose defaults are idle loading, index 0, key 1 and the hint hidden.
 */
package com.jalrenex.marking.driver

import com.jalrenex.lib.state.LoadingState

sealed class TaskUiState {
    data class IndicatorState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val selectedIndex: Int = 0,
        val selectedKey: Int = 1,
        val isShowHint: Boolean = false
    ) : TaskUiState()
}
