/*
 * Collects the visible items of a lazy grid and reports the current page to the view model. The
 * page is derived from the first visible item's index and the configured page size. An empty list
 * reports nothing.
 */
package com.jalrenex.homework.ui.approve.workshop

import androidx.compose.foundation.lazy.grid.LazyGridItemInfo
import androidx.compose.runtime.State
import com.jalrenex.homework.driver.ApproveEvent
import com.jalrenex.homework.driver.ApproveState
import com.jalrenex.homework.vm.approve.ApproveVM
import kotlinx.coroutines.flow.FlowCollector

internal class ApprovePageNotifier(
    private val vm: ApproveVM,
    private val settingState: State<ApproveState.SettingState>,
) : FlowCollector<List<LazyGridItemInfo>> {

    override suspend fun emit(value: List<LazyGridItemInfo>) {
        if (value.isNotEmpty()) {
            val visibleFirstIndex = value.first().index
            val pageSize = settingState.value.pageSize?.keyInt() ?: 0
            // Falls back to 10 items per page when no positive page size is set
            val total = if (pageSize > 0) settingState.value.pageSize?.keyInt() ?: 10 else 10
            // Page numbers start at 1: with 10 items per page, a first visible index of 25 gives
            // 25 / 10 + 1 = 3, and index 0 gives page 1.
            val page = visibleFirstIndex / total + 1
            vm.dispatch(ApproveEvent.NotifyPage(page))
        }
    }
}
