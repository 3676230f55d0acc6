/*
 * Wraps a paging-items refresh as a no-argument function, so callers can reload the table.
 */
package com.jalrenex.report.ui

import androidx.paging.compose.LazyPagingItems

import com.jalrenex.lib.ui.widget.table.TableRowEntity

class ScrollTableRefresh(
    private val paging: LazyPagingItems<TableRowEntity>
) : () -> Unit {
    override fun invoke() {
        paging.refresh()
    }
}
