/*
 * Wraps paging.refresh() as a plain callback, so each call asks the paged table to reload.
 */
package com.jalrenex.report.ui

import androidx.paging.compose.LazyPagingItems

import com.jalrenex.lib.ui.widget.table.TableRowEntity

internal class StableTableRefresh(
    private val paging: LazyPagingItems<TableRowEntity>
) : () -> Unit {
    override fun invoke() {
        paging.refresh()
    }
}
