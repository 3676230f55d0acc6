/*
 * Triggers a reload of the table rows held by the paging items.
 */
package com.jalrenex.report.ui

import androidx.paging.compose.LazyPagingItems
import com.jalrenex.lib.ui.widget.tablev2.RowCells

internal suspend fun refreshPaging(paging: LazyPagingItems<RowCells>) {
    paging.refresh()
}
