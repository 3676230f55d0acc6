/*
 * Draws a grid of text cells as a stack of rows outlined by 1dp lines in one colour.
 * VerticalTableRows walks the rows and hands each, together with the shared spans list, to TabRow.
 * TabRow lays out weighted cells between vertical separators and adds horizontal dividers above or
 * below as it is told. Because every row uses the same spans, the column widths line up from row
 * to row.
 */
package com.jalrenex.lib.ui.widget.table

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.colorLine

/**
 * Each row's background, alignment and padding are passed through as they are, while lineColor and
 * spans are shared by every row.
 */
@Composable
fun VerticalTableRows(
    modifier: Modifier = Modifier,
    lineColor: Color = colorLine,
    scrollable: Boolean,
    rows: List<TableRowEntity>,
    spans: List<Float>
) {
    // When scrollable, the scroll state is remembered, so the scroll position survives
    // recomposition.
    Column(
        modifier = if (scrollable) modifier.verticalScroll(rememberScrollState()) else modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Only the row at index 0 gets a top divider, so the table's outer top line is drawn once.
        rows.forEachIndexed { index, row ->
            val isTopDivider = index == 0
            // Only the first row of a multi-row table omits its bottom divider
            val isBottomDivider = !(index == 0 && rows.size != 1)
            TabRow(
                isTopDivider = isTopDivider,
                isBottomDivider = isBottomDivider,
                background = row.background,
                alignment = row.aliment,
                lineColor = lineColor,
                cellPadding = row.cellPaddings,
                cells = row.cells,
                spans = spans
            )
        }
    }
}

@Composable
private fun TabRow(
    isTopDivider: Boolean,
    isBottomDivider: Boolean,
    background: Color = Color.Unspecified,
    alignment: Alignment = Alignment.Center,
    lineColor: Color = Color(0xFFE0E0E0),
    cellPadding: PaddingValues = PaddingValues(8.dp),
    cells: List<TableCellEntity>,
    spans: List<Float>
) {
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .background(background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (isTopDivider) {
            HorizontalDivider(color = lineColor)
        }
        // Min intrinsic height makes the row as tall as its tallest cell needs, which lets the
        // fillMaxHeight separators stretch to that height.
        Row(
            modifier = Modifier.height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // This leading separator forms the left edge, and each cell then draws its own right
            // edge.
            Spacer(modifier = Modifier
                .fillMaxHeight()
                .width(1.dp)
                .background(color = lineColor))
            // Cell i uses spans[i] as its weight, so spans needs a positive entry for every cell.
            // For example, spans [1, 2, 1] give widths of 25%, 50% and 25% of the row width left
            // after the 1dp separators. A cell's own alignment, when set, overrides the row's
            // alignment.
            cells.forEachIndexed { index, cell ->
                Box(
                    modifier = Modifier
                        .weight(spans[index])
                        .background(cell.background)
                        .padding(cellPadding),
                    contentAlignment = cell.aliment ?: alignment,
                ) {
                    Text(text = cell.content, fontSize = cell.fontSize)
                }
                Spacer(modifier = Modifier
                    .fillMaxHeight()
                    .width(1.dp)
                    .background(color = lineColor))
            }

        }
        if (isBottomDivider) {
            HorizontalDivider(color = lineColor)
        }
    }
}
