/*
 * Scrolls a lazy grid to the header of the selected letter, reading the list and the letter from
 * the UI state each time it runs.
 */
package com.selrito.jzjx.commonlib.ui.activity.other

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.State

import com.selrito.jzjx.commonlib.drive.CityEntity
import com.selrito.jzjx.commonlib.drive.CityUiState

import kotlinx.coroutines.CoroutineScope

internal class ScrollToSelectedLetter(
    private val lazyState: LazyGridState,
    private val uiState: State<CityUiState>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val cityList = uiState.value.cityList
        val selectedLetter = uiState.value.selectedLetter
        val index = cityList.indexOfFirst {
            it is CityEntity.CityLetter && it.letter == selectedLetter
        }
        // indexOfFirst gives -1 when no header matches, such as on an empty list, so nothing
        // scrolls.
        if (index >= 0) {
            lazyState.scrollToItem(index)
        }
    }
}
