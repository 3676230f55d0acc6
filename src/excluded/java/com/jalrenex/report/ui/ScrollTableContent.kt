/*
 * Renders a paged table into a lazy column, pinning row 0 as a sticky header and ending with a
 * tail item that reflects the refresh load state. Each row is split in two: its first two cells
 * sit in a fixed part, and the remaining cells sit in a part that scrolls sideways. Every
 * scrolling part uses the same ScrollState, so header and body columns stay lined up while the
 * user scrolls horizontally. Widths come from cellWidths, so every row gets the same width for the
 * same column position.
 */
package com.jalrenex.report.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems

import com.jalrenex.lib.ui.widget.table.TableRow
import com.jalrenex.lib.ui.widget.table.TableRowEntity

/**
 * Kept as a function object so it can be passed straight as a LazyColumn content lambda, with the
 * state it needs captured in its fields.
 */
private class ScrollTableContent(
    private val paging: LazyPagingItems<TableRowEntity>,
    private val horizontalState: ScrollState,
    private val activity: TempRankNCEEActivity,
    private val screenWidth: Dp,
) : (LazyListScope) -> Unit {
    @OptIn(ExperimentalFoundationApi::class)
    override fun invoke(lazyColumn: LazyListScope) {
        // With no items loaded there is no header row, so only the tail item is emitted.
        if (paging.itemCount > 0) {
            // If row 0 is still null, the header slot is empty but still occupies the sticky
            // position.
            lazyColumn.stickyHeader {
                paging[0]?.let { row ->
                    val widthList = cellWidths(row)
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The fixed part always takes exactly cells 0 and 1, so each row needs at
                        // least two cells or subList throws.
                        TableRow(
                            modifier = Modifier.padding(start = 16.dp),
                            isHeader = true,
                            isFirst = true,
                            contentPadding = PaddingValues(horizontal = 0.dp, vertical = 8.dp),
                            rowEntity = row.copy(cells = row.cells.subList(0, 2)),
                            cellWidths = widthList.subList(0, 2)
                        )
                        // Cells 2 to the end scroll sideways; with exactly two cells this part is
                        // empty.
                        TableRow(
                            modifier = Modifier
                                .horizontalScroll(horizontalState)
                                .padding(end = 16.dp),
                            isFooter = false,
                            isHeader = true,
                            isFirst = true,
                            contentPadding = PaddingValues(horizontal = 0.dp, vertical = 8.dp),
                            rowEntity = row.copy(cells = row.cells.subList(2, row.cells.size)),
                            cellWidths = widthList.subList(2, widthList.size)
                        )
                    }
                }
            }
        }
        // All indices are declared, including 0, so item positions match paging indices.
        lazyColumn.items(paging.itemCount) { index ->
            // The first row is already shown as the sticky header
            if (index == 0) {
                // Skipped indices still count as items but draw nothing.
                return@items
            }
            paging[index]?.let { row ->
                val widthList = cellWidths(row)
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    TableRow(
                        modifier = Modifier.padding(start = 16.dp),
                        isHeader = false,
                        isFirst = true,
                        contentPadding = PaddingValues(horizontal = 0.dp, vertical = 8.dp),
                        rowEntity = row.copy(cells = row.cells.subList(0, 2)),
                        cellWidths = widthList.subList(0, 2)
                    )
                    TableRow(
                        modifier = Modifier
                            .horizontalScroll(horizontalState)
                            .padding(end = 16.dp),
                        isFooter = false,
                        isHeader = false,
                        isFirst = true,
                        contentPadding = PaddingValues(horizontal = 0.dp, vertical = 8.dp),
                        rowEntity = row.copy(cells = row.cells.subList(2, row.cells.size)),
                        cellWidths = widthList.subList(2, widthList.size)
                    )
                }
            }
        }
        // Added after all rows, so it appears only when the user reaches the end of the list.
        lazyColumn.item {
            activity.TableTail(
                modifier = Modifier
                    .padding(vertical = 16.dp)
                    .width(screenWidth),
                loadState = paging.loadState.refresh
            )
        }
    }

    /**
     * Widths depend only on a cell's position and the row's length; a 6-cell row gives 48, 64,
     * 120, 100, 70, 70.
     */
    private fun cellWidths(rowEntity: TableRowEntity): List<Dp> =
        mutableListOf<Dp>().apply {
            for (index in rowEntity.cells.indices) {
                when {
                    index == 0 -> add(48.dp)
                    index == 1 -> add(64.dp)
                    index == 2 -> add(120.dp)
                    index == 3 -> add(100.dp)
                    index == 4 -> add(70.dp)
                    // Checked after indices 0 to 4, so a short row keeps its position width; with
                    // 3 cells the last gets 120, and with 7 cells index 5 falls through to 65.
                    index == rowEntity.cells.lastIndex -> add(70.dp)
                    else -> add(65.dp)
                }
            }
        }
}
