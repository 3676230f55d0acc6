/*
 * Renders the table row at a given index. It casts the list entry to RowCells and draws it with
 * TableRowV2, using six fixed column weights and a comment-click callback. Dividers with the same
 * 16dp horizontal padding frame the row.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.ui.widget.tablev2.TableDivider
import com.jalrenex.lib.ui.widget.tablev2.TableRowV2
import com.selrito.jzjx.commonlib.drive.report.ReportTempUiState

/**
 * 表格行块：首行上方加分隔线，每行下方加分隔线，并为每行构造评语点击回调。
 */
internal class TempScreenTableRowItem(
    private val items: List<Any>,
    private val context: Context,
    private val internalState: State<ReportTempUiState.InternalState>,
    private val filterState: State<ReportTempUiState.FilterState>,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The cast throws ClassCastException if the entry is not a RowCells, so callers must pass
        // a list holding only RowCells.
        val tableItem = items[index] as RowCells
        // Only the first row gets a top divider. Every row draws a bottom divider, so adjacent
        // rows share one line instead of doubling it.
        if (index == 0)
            TableDivider(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 0.dp)
            )
        // A new comment callback is built on each composition. It reads the state holders only
        // when a click arrives, not when the row is drawn.
        TableRowV2(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 0.dp),
            true,
            tableItem,
            config = TableConfig(listOf(0.8f, 0.6f, 0.7f, 1.0f, 1.0f, 1.0f)),
            onCommentClick = TempScreenCommentCallback(context, internalState, filterState)
        )
        TableDivider(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 0.dp)
        )
    }
}
