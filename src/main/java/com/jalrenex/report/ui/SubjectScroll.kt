/*
 * Animates the subject list to the selected subject, found by id among the subject filter's
 * children.
 */
package com.jalrenex.report.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import com.jalrenex.report.driver.TempRankUiState

internal suspend fun scrollToSelectedSubject(
    listState: LazyListState,
    immFilterState: State<TempRankUiState.ImmFilterState>,
    internalState: State<TempRankUiState.InternalState>,
) {
    val index = immFilterState.value.subjectFilter?.children
        ?.indexOfFirst { subject ->
            internalState.value.subject?.let { it.id == subject.id } ?: false
        } ?: -1
    // The index is -1 if the filter, its children or the selection is missing, or if nothing
    // matches. In that case nothing scrolls.
    if (index >= 0) {
        listState.animateScrollToItem(index)
    }
}
