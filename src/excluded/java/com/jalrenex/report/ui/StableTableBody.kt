/*
 * Draws a paged table as a LazyColumn. The first loaded row is pinned as a sticky header, the
 * other rows follow as ordinary rows, and a TableTail footer ends the list. Row 0 is drawn only in
 * the header, so the items block skips index 0. Each row gets one equal weight per cell.
 */
package com.jalrenex.report.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems

import com.jalrenex.lib.ui.widget.table.TableRowEntity
import com.jalrenex.lib.ui.widget.table.TableRowStable

internal class StableTableBody(
    private val modifier: Modifier,
    private val state: LazyListState,
    private val paging: LazyPagingItems<TableRowEntity>,
    private val activity: TempRankNCEEActivity,
    private val screenWidth: Dp,
) : @Composable () -> Unit {
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    override fun invoke() {
        LazyColumn(
            modifier = modifier,
            state = state,
            contentPadding = PaddingValues(horizontal = 16.dp),
            content = {
                // Add sticky header only if items exist
                if (paging.itemCount > 0) {
                    // When itemCount is 0 no header is added, so an empty table shows only the
                    // tail.
                    stickyHeader {
                        // A null row here, such as a placeholder, makes the header draw nothing.
                        val item = paging[0]
                        // A row of 4 cells gives [1f, 1f, 1f, 1f], which splits the width equally.
                        // A null row gives an empty list.
                        val weights = MutableList(item?.cells?.size ?: 0) { 1f }
                        item?.let {
                            TableRowStable(
                                isHeader = true,
                                isShowDividerDelegate = true,
                                row = it,
                                weights = weights
                            )
                        }
                    }
                }
                items(paging.itemCount) { index ->
                    // Skip header data line
                    if (index == 0) return@items
                    // Index 0 still occupies a slot that draws nothing, so 5 rows give one header
                    // and 4 visible body rows.
                    val item = paging[index]
                    val weights = MutableList(item?.cells?.size ?: 0) { 1f }
                    item?.let {
                        TableRowStable(
                            isHeader = false,
                            isShowDividerDelegate = true,
                            row = it,
                            weights = weights
                        )
                    }
                }
                item {
                    // The tail is a separate last item that is sized to screenWidth. It shows the
                    // refresh load state.
                    activity.TableTail(
                        modifier = Modifier
                            .padding(vertical = 16.dp)
                            .width(screenWidth),
                        refreshLoadState = paging.loadState.refresh
                    )
                }
            }
        )
    }
}
