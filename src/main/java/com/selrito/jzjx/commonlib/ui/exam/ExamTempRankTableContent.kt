/*
 * Draws the paged rank rows as a padded, full-size lazy list of table rows, with fixed relative
 * column spans shared by every row.
 */
package com.selrito.jzjx.commonlib.ui.exam

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.paging.compose.LazyPagingItems
import com.jalrenex.lib.ui.space2x
import com.jalrenex.lib.ui.widget.table.TableRowEntity
import com.jalrenex.lib.ui.widget.table.TableRowStable

internal class ExamTempRankTableContent(
    private val tablePaging: LazyPagingItems<TableRowEntity>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(space2x)
        ) {
            // Indexing tablePaging tells the pager which position is on screen, which can trigger
            // loading more pages; rows not yet loaded come back null and are skipped.
            items(count = tablePaging.itemCount) { index ->
                val itemData = tablePaging[index]
                // The first row is rendered as the table header
                if (itemData != null) {
                    // Only index 0 draws a top divider, and every row draws a bottom one, so each
                    // border between rows is drawn once.
                    TableRowStable(
                        isTopDivider = index == 0,
                        isBottomDivider = true,
                        tableRow = itemData,
                        spans = listOf(1.2f, 1.2f, 2f, 1f, 1f)
                    )
                }
            }
        }
    }
}
