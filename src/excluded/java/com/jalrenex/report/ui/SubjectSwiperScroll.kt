/*
 * Animates the list to the item of the selected subject, doing nothing if no subject has that id.
 */
package com.jalrenex.report.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State

import com.jalrenex.report.driver.TempRankNCEEUiState
import com.jalrenex.report.vm.TempRankNCEEVM

private suspend fun scrollToSelectedSubject(viewModel: TempRankNCEEVM, state: LazyListState, internalState: State<TempRankNCEEUiState.InternalState>
) {
    val list = viewModel.subjectList
    val index = list.indexOfFirst { it.id == internalState.value.subjectID }
    // indexOfFirst gives -1 when nothing matches, and then no scroll happens.
    if (index >= 0) state.animateScrollToItem(index)
}
