/*
 * Scrolls the list to the selected class within the filter chosen by the current class type. When
 * there is no filter, no children or no matching id, the index falls back to -1 and the list stays
 * put.
 */
package com.jalrenex.report.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import com.jalrenex.report.driver.TempRankUiState

suspend fun scrollToTechClass(
    state: LazyListState,
    filterState: State<TempRankUiState.FilterState>,
    immFilterState: State<TempRankUiState.ImmFilterState>,
    internalState: State<TempRankUiState.InternalState>,
) {
    val classType = TempRankActivity.classSwiperFilterState(filterState).classType
    val techClassFilterState = TempRankActivity.classSwiperImmFilterState(immFilterState)
    // A class type id of exactly 2 picks the tech filter, while any other id or a null class type
    // picks the admin filter.
    val currentClassFilter = if (classType?.id == 2) {
        techClassFilterState.techClassFilter
    } else {
        techClassFilterState.adminClassFilter
    }?.children
    val index = currentClassFilter?.indexOfFirst {
        it.id == TempRankActivity.classSwiperInternalState(internalState).cls?.id
    } ?: -1
    if (index >= 0) {
        state.animateScrollToItem(index)
    }
}
