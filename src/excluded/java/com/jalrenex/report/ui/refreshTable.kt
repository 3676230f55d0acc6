/*
 * Reloads the paged table data and returns both scroll positions to the start, logging the current
 * subject, class and combination values beforehand.
 */
package com.jalrenex.report.ui

import android.util.Log
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.paging.compose.LazyPagingItems
import com.jalrenex.lib.ui.widget.table.TableRowEntity
import com.jalrenex.report.driver.TempRankNCEEUiState

suspend fun refreshTable(
    paging: LazyPagingItems<TableRowEntity>,
    tableScrollState: LazyListState,
    tableHorizontalState: ScrollState,
    internalState: State<TempRankNCEEUiState.InternalState>
) {
    val subject = readInternalState(internalState).subjectID
    val classNum = readInternalState(internalState).classNum
    val combination = readInternalState(internalState).combination

    Log.i(
        "RefreshWTF", "参数：" +
                "\n学科 -> $subject" +
                "\n班级 -> $classNum" +
                "\n组合 -> $combination" +
                "\n"
    )

    // refresh() does not wait for the reload, so the scroll resets below run right away.
    paging.refresh()

    // 滚动表格总是回退到起点
    tableScrollState.scrollToItem(0)
    // The horizontal offset is reset in pixels, so sideways-scrolled columns also return to the
    // first one.
    tableHorizontalState.scrollTo(0)
}
