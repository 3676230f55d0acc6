package com.jalrenex.report.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State

import com.jalrenex.report.driver.TempRankNCEEUiState
import com.jalrenex.report.vm.TempRankNCEEVM

// Scrolls the class row to the currently selected class, if it is in the list.
suspend fun scrollToSelectedClass(
    viewModel: TempRankNCEEVM,
    state: LazyListState,
    internalState: State<TempRankNCEEUiState.InternalState>
) {
    val classList = viewModel.classList
    val classId = internalState.value.classID
    // Searches classList even when another list is shown; indexOfFirst gives -1 when the ID is
    // absent, and then no scroll happens.
    val index = classList.indexOfFirst { it.id == classId }
    if (index >= 0) state.animateScrollToItem(index)
}
