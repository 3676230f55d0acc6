/*
 * Scrolls the dist list to the first item containing the search keywords, matching child entities
 * by title and row entities by rowStringData, case-sensitively. distBodyEffect wraps a plain state
 * value so a caller can run the scroll once from a coroutine.
 */
package com.jalrenex.report.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

import com.jalrenex.report.driver.DistUiState
import com.jalrenex.report.entity.DistEntity
import com.jalrenex.report.vm.DistVM

/**
 * 滚动到第一个包含搜索关键字的条目
 */
internal class DistBodyScrollEffect(
    private val vm: DistVM,
    private val scrollState: LazyListState,
    private val internalState: State<DistUiState.InternalState>,
    private val headerHeight: MutableIntState
) {
    suspend operator fun invoke() {
        // Blank keywords skip the search, so clearing the query leaves the list where it is.
        if (internalState.value.keywords.isNotBlank()) {
            val index = vm.distList.indexOfFirst {
                when (it) {
                    is DistEntity.ChildEntity -> it.title.contains(internalState.value.keywords)
                    is DistEntity.RowEntity -> it.row.rowStringData?.contains(internalState.value.keywords) ?: false
                    else -> false
                }
            }
            // indexOfFirst returns -1 when nothing matches, and then no scroll happens.
            if (index >= 0) {
                // The negative offset leaves room for the header: with headerHeight 120, the item
                // stops 120 px below the top instead of under the header.
                scrollState.animateScrollToItem(index, -headerHeight.intValue)
            }
        }
    }
}

/**
 * The list's search effect, run with the confirmed keywords of [internalState].
 */
internal suspend fun distBodyEffect(
    vm: DistVM,
    scrollState: LazyListState,
    internalState: DistUiState.InternalState,
    headerHeight: MutableIntState
) = DistBodyScrollEffect(vm, scrollState, mutableStateOf(internalState), headerHeight)()
