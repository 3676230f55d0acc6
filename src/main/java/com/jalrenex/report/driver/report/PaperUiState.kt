/*
 * Holds the state of two expandable report sections; each starts idle and collapsed, and only the
 * evaluation section carries a table, null until set.
 */
package com.jalrenex.report.driver.report

import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2

/**
 * Both subclasses are immutable data classes, so a changed state is a new value, such as one made
 * with copy.
 */
sealed class PaperUiState {

    /**训练题状态*/
    data class TrainingQuestionState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val isExpand: Boolean = false
    ) : PaperUiState()

    /**能力评估表状态*/
    data class EvolutionAreaState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val isExpand: Boolean = false,
        val table: TableEntityV2? = null
    ) : PaperUiState()

}
