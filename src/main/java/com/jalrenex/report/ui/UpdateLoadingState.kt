/*
 * Reads currentMode from the indicator state and writes the matching section's loading state into
 * loadingState, so one indicator follows whichever section is chosen.
 */
package com.jalrenex.report.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.report.driver.KeyPointUiState

/**
 * Copies the loading state of the section selected by the current mode.
 */
fun updateLoadingState(
    indicatorState: State<KeyPointUiState.IndicatorState>,
    rankAnalysisState: State<KeyPointUiState.RankAnalysisState>,
    criticalStuState: State<KeyPointUiState.CriticalStuState>,
    weakSubjectState: State<KeyPointUiState.WeakSubjectState>,
    loadingState: MutableState<LoadingState>,
) {
    val ms = indicatorState.value
    // Mode 1 picks rank analysis and mode 2 picks critical students, while any other value, such
    // as 0, falls back to weak subject.
    loadingState.value = when (ms.currentMode) {
        1 -> rankAnalysisState.value.loadingState
        2 -> criticalStuState.value.loadingState
        else -> weakSubjectState.value.loadingState
    }
}
