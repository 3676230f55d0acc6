package com.jalrenex.lib.ui.widget.tablev2

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection

/**
 * Draws one body row split in two: cells from freezeFromIndex until freezeToIndex stay fixed, and
 * cells from activeFromIndex until activeToIndex scroll. Both ranges are end-exclusive, must lie
 * within the row's cells, and must pair with their own spans and widths.
 */
private class TableLockHeaderColumnItemContent(
    private val items: List<RowCells>,
    private val paddings: PaddingValues,
    private val direction: LayoutDirection,
    private val freezeFromIndex : Int,
    private val freezeToIndex : Int,
    private val entity: TableEntityV2,
    private val freezeSpans: List<Float>,
    private val freezeWidths: List<Dp>,
    private val selectedUid : Int?,
    private val onRowClick: ((Any?, Int?, String?) -> Unit)?,
    private val onCellClick: ((Int, Offset, IntSize, Any?) -> Boolean)?,
    private val horizontalState: ScrollState,
    private val activeFromIndex : Int,
    private val activeToIndex : Int,
    private val activeSpans: List<Float>,
    private val activeWidths: List<Dp>,
) {

    @Composable
    operator fun invoke(rowScope: LazyItemScope, index: Int) {
        val rowEntity = items[index]
        // Frozen cells stay in place; the remaining cells scroll horizontally.
        Row(
            modifier = Modifier
                .height(IntrinsicSize.Min)
                .width(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Only the start padding goes on the frozen half and only the end padding on the
            // scrolling half, so the combined row gets the full horizontal padding once.
            TableRowV2(
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(start = paddings.calculateStartPadding(direction)),
                isSpanMode = false,
                row = rowEntity.copy(cells = rowEntity.cells.subList(freezeFromIndex, freezeToIndex)),
                config = entity.config.copy(freezeSpans, freezeWidths),
                selectedUid = selectedUid,
                onRowClick = onRowClick,
                onCellClick = onCellClick
            )
            TableRowV2(
                modifier = Modifier
                    .horizontalScroll(horizontalState)
                    .padding(end = paddings.calculateEndPadding(direction)),
                isSpanMode = false,
                row = rowEntity.copy(cells = rowEntity.cells.subList(activeFromIndex, activeToIndex)),
                config = entity.config.copy(activeSpans, activeWidths),
                selectedUid = selectedUid,
                onRowClick = onRowClick,
                onCellClick = onCellClick
            )
        }
        // The divider is padded like the row, so it spans the table content and not the padded
        // edges.
        TableDivider(modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = paddings.calculateStartPadding(direction),
                end = paddings.calculateEndPadding(direction)
            ))
    }
}
