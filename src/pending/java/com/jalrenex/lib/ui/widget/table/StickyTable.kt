package com.jalrenex.lib.ui.widget.table

import android.util.Log
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.colorLine

@Composable
fun StickyTable(modifier: Modifier = Modifier,
                padding: PaddingValues = PaddingValues(0.dp),
                isScrollable : Boolean = false,
                lineColor: Color = colorLine,
                entity: TableEntity?,
                isStickyHeader: Boolean,
                isStickyColumn: Boolean,
                onRowClick: ((Any) -> Unit)? = null,
){
    val screenWidth = LocalConfiguration.current.screenWidthDp
    // A null entity gives a total of 0, so the sticky-column case falls back to the plain form.
    val totalContentWidth = entity?.widths?.map { it.value }?.sum() ?: 0f
    Log.i("TableWidth", "screen -> $screenWidth" + " | " + "table -> $totalContentWidth")

    // Only the scrollable plain form adds vertical scroll here; the sticky layouts handle their
    // own scrolling.
    if(isStickyHeader && isStickyColumn){
        TableForm(
            modifier = if(isScrollable){ modifier.verticalScroll(rememberScrollState()).padding(padding) }else{ modifier.padding(padding) },
            entity = entity,
            onRowClick = onRowClick
        )
    }else if(isStickyHeader && !isStickyColumn){
        StickyHeaderTable(modifier = modifier,  padding = padding, isScrollable = isScrollable, entity = entity, onRowClick = onRowClick, lineColor = lineColor)
    }else if(!isStickyHeader && isStickyColumn){
        // The sticky column is only needed when the table is wider than the screen
        if(screenWidth > totalContentWidth){
            TableForm(
                modifier = if(isScrollable){ modifier.verticalScroll(rememberScrollState()).padding(padding) }else{ modifier.padding(padding) },
                entity = entity,
                onRowClick = onRowClick
            )
        }else{
            StickyColumnTable(modifier = modifier,  padding = padding,  entity = entity, onRowClick = onRowClick, lineColor = lineColor)
        }
    }else{
        TableForm(
            modifier = if(isScrollable){ modifier.verticalScroll(rememberScrollState()).padding(padding) }else{ modifier.padding(padding) },
            entity = entity,
            onRowClick = onRowClick
        )
    }
}

@Composable
private fun StickyHeaderTable(
    modifier: Modifier = Modifier,
    padding: PaddingValues = PaddingValues(0.dp),
    isScrollable : Boolean = false,
    lineColor: Color = colorLine,
    entity: TableEntity?,
    onRowClick: ((Any) -> Unit)?,
){

    // A null entity or one with no rows draws nothing, which also guards the header lookup and
    // subList below.
    if(entity == null || entity.rows.isEmpty()) return

    Column(
        modifier = modifier.padding(padding)
    ) {
        (entity.spans).let { widths ->

            TableRowStable(
                isTopDivider = true,
                isBottomDivider = true,
                lineColor = lineColor,
                tableRow = entity.rows.firstOrNull(),
                spans = widths,
                onRowClick = onRowClick
            )

            Column(
                modifier = Modifier.verticalScroll(rememberScrollState())
            ) {
                // Row 0 is drawn above this scrolling column as the fixed header, so only rows
                // from index 1 on scroll; rows is known non-empty here, so subList(1, size) is
                // valid and empty for a single-row table.
                entity.rows.subList(1, entity.rows.size).forEach { row ->
                    TableRowStable(
                        isTopDivider = false,
                        isBottomDivider = true,
                        tableRow = row,
                        spans = entity.spans,
                        onRowClick = onRowClick
                    )
                }
            }
        }
    }
}

@Composable
private fun StickyColumnTable(
    modifier: Modifier = Modifier,
    padding: PaddingValues = PaddingValues(0.dp),
    lineColor: Color = colorLine,
    entity: TableEntity?,
    onRowClick: ((Any) -> Unit)?,
){
    // One scroll state is created outside the row loop and passed to every row's scrolling part,
    // so all rows scroll horizontally together and their columns stay aligned.
    val scrollState = rememberScrollState()
    val layoutDirection = LocalLayoutDirection.current

    // The scroll state and layout direction are read before this return, so they are taken on
    // every call whether or not the table is drawn.
    if(entity == null || entity.rows.isEmpty()) return

    Column(modifier = modifier) {
        entity.rows.forEachIndexed { pos, track ->
            // First cell stays fixed, the remaining cells share one horizontal scroll state
            Row(
                modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                val isFirstRow = pos == 0
                TableRow(
                    modifier = Modifier.padding(start = padding.calculateStartPadding(layoutDirection)),
                    isTopDivider = isFirstRow,
                    isBottomDivider = true,
                    tableRow = track.copy(cells = track.cells.subList(0, 1)),
                    widthList = entity.widths.subList(0, 1),
                    onRowClick = onRowClick,
                )
                TableRow(
                    modifier = Modifier.horizontalScroll(scrollState).padding(end = padding.calculateStartPadding(layoutDirection)),
                    isTopDivider = isFirstRow,
                    isBottomDivider = true,
                    lineColor = lineColor,
                    tableRow = track.copy(cells = track.cells.subList(1, track.cells.size)),
                    widthList = entity.widths.subList(1, entity.widths.size),
                    onRowClick = onRowClick,
                )

            }
        }

    }
}
