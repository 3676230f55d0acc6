/*
 * Renders a paged table as a LazyColumn whose rows come from ScrollTableItems. Paging items,
 * horizontal scroll state, activity, screen width and dirty are passed through unchanged.
 */
package com.jalrenex.report.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.paging.compose.LazyPagingItems

import com.jalrenex.lib.ui.widget.table.TableRowEntity

/**
 * The caller creates and keeps both scroll states, so this class only forwards them, and state
 * drives the column's vertical scroll.
 */
internal class ScrollTableBody(
    private val modifier: Modifier,
    private val state: LazyListState,
    private val dirty: Int,
    private val paging: LazyPagingItems<TableRowEntity>,
    private val horizontalState: ScrollState,
    private val activity: TempRankNCEEActivity,
    private val screenWidth: Dp,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        LazyColumn(
            modifier = modifier,
            state = state,
            content = ScrollTableItems(
                paging = paging,
                horizontalState = horizontalState,
                activity = activity,
                screenWidth = screenWidth,
                dirty = dirty,
            )
        )
    }
}
