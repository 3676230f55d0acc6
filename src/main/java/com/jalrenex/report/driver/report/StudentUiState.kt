/*
 * Describes the screen's state as one of two immutable data classes under a sealed parent, so an
 * exhaustive `when` must handle both.
 */
package com.jalrenex.report.driver.report

import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2

sealed class StudentUiState {
    /**
     * Defaults give idle loading, an empty keyword and no table.
     */
    data class StuBigTableState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val keyword: String = "",
        val tableV2: TableEntityV2? = null,
    ) : StudentUiState()

    data class StuSearchState(
        val isShowHint: Boolean = true,
        val keyword: String = "",
    ) : StudentUiState()

}
