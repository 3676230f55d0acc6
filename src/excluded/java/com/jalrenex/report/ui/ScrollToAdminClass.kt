/*
 * Animates the list to the admin-class child whose id matches the selected class. A missing admin
 * filter, missing children or no match gives an index of -1, and then nothing scrolls.
 */
package com.jalrenex.report.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import com.jalrenex.report.driver.TempRankUiState

suspend fun scrollToAdminClass(
    state: LazyListState,
    immFilterState: State<TempRankUiState.ImmFilterState>,
    internalState: State<TempRankUiState.InternalState>,
) {
    val techClassFilterState = TempRankActivity.classSwiperImmFilterState(immFilterState)
    val currentClassFilter = techClassFilterState.adminClassFilter?.children
    val index = currentClassFilter?.indexOfFirst {
        it.id == TempRankActivity.classSwiperInternalState(internalState).cls?.id
    } ?: -1
    if (index >= 0) {
        state.animateScrollToItem(index)
    }
}
