/*
 * Draws grid tables in Compose from row entities. Each row is a Row of cells separated by 1dp
 * vertical spacers in the line colour, with horizontal Dividers above and below it. TableForm and
 * TableFromEntity unwrap a TableEntity into TableFormByRow, which stacks TableRowStable rows in a
 * Column, while lazyTable adds one LazyTableRow per row to a lazy list. Only the first row draws a
 * top divider and every row draws a bottom one, so shared edges are drawn once. Each row stores
 * its measured width in remembered state after layout, and that width sizes its horizontal
 * dividers; TableRow and TableCell are a fixed-width variant.
 */
package com.jalrenex.lib.ui.widget.table

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.ui.clickInterval
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.widget.TextView

@Composable
fun TableForm(
    modifier: Modifier = Modifier,
    lineColor: Color = colorLine,
    entity: TableEntity?,
    onRowClick: ((Any) -> Unit)?
) {
    // A null entity draws nothing at all, unlike TableFromEntity, which still emits an empty
    // Column.
    if (entity == null) return
    TableFormByRow(
        modifier = modifier,
        lineColor = lineColor,
        rows = entity.rows,
        spans = entity.spans,
        onRowClick = onRowClick
    )
}

@Composable
fun TableFromEntity(
    modifier: Modifier = Modifier,
    lineColor: Color = colorLine,
    entity: TableEntity?,
    onRowClick: ((Any) -> Unit)? = null,
) {
    // A null entity falls back to empty rows and spans, so the Column is composed with no
    // children.
    TableFormByRow(
        modifier = modifier,
        lineColor = lineColor,
        rows = entity?.rows ?: listOf(),
        spans = entity?.spans ?: listOf(),
        onRowClick = onRowClick
    )
}

@Composable
fun TableFormByRow(
    modifier: Modifier = Modifier,
    lineColor: Color = colorLine,
    rows: List<TableRowEntity>,
    spans: List<Float>,
    onRowClick: ((Any) -> Unit)? = null,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Only index 0 gets a top divider; every row draws its bottom one, which also serves as
        // the top edge of the next row. All rows share the same spans list, so their columns line
        // up.
        rows.forEachIndexed { index, tableRow ->
            TableRowStable(
                isTopDivider = 0 == index,
                isBottomDivider = true,
                lineColor = lineColor,
                tableRow = tableRow,
                spans = spans,
                onRowClick = onRowClick
            )
        }
    }
}

/**
 * Adds one lazy item per row, so it must be called inside a lazy list's content block.
 * contentPadding is split across the items instead of being applied to the list: start and end go
 * on every row, top only on the first and bottom only on the last.
 */
fun LazyListScope.lazyTable(
    contentPadding: PaddingValues = PaddingValues(0.dp),
    background: Color = Color.Unspecified,
    lineColor: Color = colorLine,
    rows: List<TableRowEntity>,
    spans: List<Float>,
    onRowClick: ((Any) -> Unit)? = null,
) {
    // Keys are row positions, so each item's remembered width state is tied to its index rather
    // than to the row's content.
    itemsIndexed(
        items = rows,
        key = { index, _ -> index }
    ) { index, tableRow ->
        val layoutDirection = LocalLayoutDirection.current
        // Example: 16dp contentPadding on all sides with three rows gives row 0 a 16dp top, row 1
        // no vertical padding and row 2 a 16dp bottom. With a single row, index 0 is also
        // lastIndex, so that row gets both.
        val paddingTop = if (index == 0) {
            contentPadding.calculateTopPadding()
        } else {
            0.dp
        }

        val paddingBottom = if (index == (rows.lastIndex)) {
            contentPadding.calculateBottomPadding()
        } else {
            0.dp
        }
        // Start and end are resolved for the current layout direction and passed back as start and
        // end, so they stay on the same sides as in contentPadding.
        val newEntity = PaddingValues(
            contentPadding.calculateStartPadding(layoutDirection),
            paddingTop,
            contentPadding.calculateEndPadding(layoutDirection),
            paddingBottom
        )
        LazyTableRow(
            isTopDivider = 0 == index,
            isBottomDivider = true,
            background = background,
            padding = newEntity,
            lineColor = lineColor,
            tableRow = tableRow,
            spans = spans,
            onRowClick = onRowClick
        )
    }
}

/**
 * Used by lazyTable: the same weighted, text-only cells as TableRowStable, plus an outer
 * background and padding taken from the list.
 */
@Composable
private fun LazyTableRow(
    isTopDivider: Boolean,
    isBottomDivider: Boolean,
    background: Color = Color.Unspecified,
    padding: PaddingValues = PaddingValues(0.dp),
    lineColor: Color = Color(0xFFE0E0E0),
    tableRow: TableRowEntity,
    spans: List<Float>,
    onRowClick: ((Any) -> Unit)? = null,
) {
    // Measured width of the cell Row in pixels. It starts at 0, so the dividers have no width on
    // the first frame and widen once onGloballyPositioned reports the size.
    var rowWidth: Int by remember { mutableStateOf(0) }

    // With a null callback the row has no click handling; otherwise a tap hands the TableRowEntity
    // itself to onRowClick, with 800L passed as clickInterval's time.
    val clickModifier = if (null == onRowClick) Modifier else Modifier.clickInterval(time = 800L) {
        onRowClick(tableRow)
    }
    // Background and click come before padding, so both cover the padded area, and the padding
    // insets the dividers and cells together.
    Column(
        modifier = Modifier.wrapContentHeight().background(background).then(clickModifier)
            .padding(padding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (isTopDivider) {
            // The divider width is set explicitly from the measured row pixels, converted to dp
            // with the current density.
            Divider(
                modifier = Modifier.width(with(LocalDensity.current) { rowWidth.toDp() }),
                color = lineColor
            )
        }
        // IntrinsicSize.Min makes the row as tall as its tallest cell, so fillMaxHeight on the
        // spacers and cells stretches them all to that height.
        Row(
            // Keep the widest measured row width so the dividers span the whole row
            modifier = Modifier.height(IntrinsicSize.Min).onGloballyPositioned {
                if (rowWidth < it.size.width) {
                    rowWidth = it.size.width
                }
            },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Leading vertical border; with one more spacer after each cell, n cells give n + 1
            // vertical lines.
            Spacer(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(1.dp)
                    .background(color = lineColor)
            )
            // A specified row background overrides the background of every cell in the row.
            tableRow.cells.forEachIndexed { index, tableCell ->
                val cellBackground = if (Color.Unspecified == tableRow.background) {
                    tableCell.background
                } else {
                    tableRow.background
                }
                // Weight comes from spans by cell position and defaults to 1 when spans is
                // shorter. For example, spans [2, 1] with three cells gives weights 2, 1, 1: half,
                // a quarter and a quarter of the width left after the spacers. Cell padding beats
                // row padding, an unspecified font size becomes 12sp, and cell alignment beats row
                // alignment.
                TextView(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(spans.getOrNull(index) ?: 1F)
                        .background(color = cellBackground)
                        .padding(tableCell.padding ?: tableRow.cellPaddings),
                    text = tableCell.content,
                    color = tableCell.color,
                    fontSize = if (tableCell.fontSize == TextUnit.Unspecified) 12.sp else tableCell.fontSize,
                    textAlign = tableCell.aliment ?: tableRow.aliment
                )
                Spacer(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(1.dp)
                        .background(color = lineColor)
                )
            }
        }
        // lazyTable passes true for every row, so this edge is shared with the next row's content.
        if (isBottomDivider) {
            Divider(
                modifier = Modifier.width(with(LocalDensity.current) { rowWidth.toDp() }),
                color = lineColor
            )
        }
    }
}

/**
 * Fixed-width variant: each cell's width comes from widthList instead of weights, so the row can
 * be wider than its parent. It supports optional row and cell clicks and can leave out the leading
 * vertical border.
 */
@Composable
fun TableRow(
    modifier: Modifier = Modifier,
    isFirstDivider: Boolean = true,
    isTopDivider: Boolean,
    isBottomDivider: Boolean,
    background: Color = Color.Unspecified,
    lineColor: Color = Color(0xFFE0E0E0),
    cellPadding: PaddingValues = PaddingValues(8.dp),
    tableRow: TableRowEntity,
    widthList: List<Dp>,
    onRowClick: ((Any) -> Unit)? = null,
    onCellClick: ((Any) -> Unit)? = null
) {
    // Pixel width of the cell Row. Here it follows every change, so unlike the weighted rows it
    // can shrink as well as grow.
    var rowWidth: Int by remember { mutableStateOf(0) }
    Column(
        modifier = if (null != onRowClick) {
            // Row clicks pass the TableRowEntity and use the same 800L time as the other row
            // types; the Column's height is also IntrinsicSize.Min.
            modifier.height(IntrinsicSize.Min).background(background)
                .clickInterval(time = 800L) { onRowClick(tableRow) }
        } else modifier.height(IntrinsicSize.Min).background(background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (isTopDivider) {
            Divider(
                modifier = Modifier.width(with(LocalDensity.current) { rowWidth.toDp() }),
                color = lineColor
            )
        }
        Row(
            modifier = Modifier.height(IntrinsicSize.Min).onGloballyPositioned {
                if (rowWidth != it.size.width) {
                    rowWidth = it.size.width
                }
            },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // When false, the row starts directly with the first cell, giving n vertical lines for
            // n cells instead of n + 1.
            if (isFirstDivider) {
                Spacer(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(1.dp)
                        .background(color = lineColor)
                )
            }
            // Missing widths default to 60dp: with two widths and four cells, the last two cells
            // are 60dp each. The row's background and alignment are passed down, and TableCell
            // decides which value wins.
            tableRow.cells.forEachIndexed { index, tableCell ->
                TableCell(
                    modifier = if (null == onCellClick) Modifier else Modifier.composed {
                        // composed gives each cell its own remembered interaction source. With
                        // indication set to null, a tap shows no visual feedback and passes the
                        // TableCellEntity to onCellClick.
                        val interactionSource = remember { MutableInteractionSource() }
                        Modifier.clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = { onCellClick.invoke(tableCell) }
                        )
                    },
                    cell = tableCell,
                    background = tableRow.background,
                    alignment = tableRow.aliment,
                    cellPadding = cellPadding,
                    width = widthList.getOrNull(index) ?: 60.dp
                )
                Spacer(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(1.dp)
                        .background(color = lineColor)
                )
            }
        }
        if (isBottomDivider) {
            Divider(
                modifier = Modifier.width(with(LocalDensity.current) { rowWidth.toDp() }),
                color = lineColor
            )
        }
    }
}

/**
 * Weighted row used by TableFormByRow, like LazyTableRow but without outer padding. A cell with a
 * positive icon value draws a 16dp icon before its text.
 */
@Composable
fun TableRowStable(
    isTopDivider: Boolean,
    isBottomDivider: Boolean,
    background: Color = Color.Unspecified,
    lineColor: Color = Color(0xFFE0E0E0),
    tableRow: TableRowEntity?,
    spans: List<Float>,
    onRowClick: ((Any) -> Unit)? = null
) {
    // A null row renders nothing, and the return comes before remember, so no state is created for
    // it.
    if (null == tableRow) return
    var rowWidth: Int by remember { mutableStateOf(0) }

    val clickModifier = if (null == onRowClick) Modifier else Modifier.clickInterval(time = 800L) {
        onRowClick(tableRow)
    }
    Column(
        modifier = Modifier.wrapContentHeight().background(background).then(clickModifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (isTopDivider) {
            Divider(
                modifier = Modifier.width(with(LocalDensity.current) { rowWidth.toDp() }),
                color = lineColor
            )
        }
        Row(
            modifier = Modifier.height(IntrinsicSize.Min).onGloballyPositioned {
                if (rowWidth < it.size.width) {
                    rowWidth = it.size.width
                }
            },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Spacer(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(1.dp)
                    .background(color = lineColor)
            )
            // Only a positive icon value is used as a drawable resource; null, zero or negative
            // values take the text-only path.
            tableRow.cells.forEachIndexed { index, tableCell ->
                val realImage = when (val icon = tableCell.icon) {
                    null -> null
                    else -> if (icon > 0) {
                        icon
                    } else {
                        null
                    }
                }
                // Shared by both paths: weight from spans (default 1), row background over cell
                // background unless the row's is Unspecified, and cell padding over row padding.
                val modifier = Modifier.fillMaxHeight().weight(spans.getOrNull(index) ?: 1F).background(color = if (tableRow.background == Color.Unspecified) tableCell.background else tableRow.background).padding(tableCell.padding ?: tableRow.cellPaddings)
                val textAlign = tableCell.aliment ?: tableRow.aliment
                when (realImage) {
                    null -> {
                        TextView(
                            modifier = modifier,
                            text = tableCell.content,
                            color = tableCell.color,
                            fontSize = if (tableCell.fontSize == TextUnit.Unspecified) 12.sp else tableCell.fontSize,
                            textAlign = textAlign
                        )
                    }

                    else -> {
                        // Icon and text are centred as a group inside the weighted cell. The inner
                        // TextView gets no modifier, so its padding and background come from this
                        // Row.
                        Row(
                            modifier = modifier,
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            val focusIcon = realImage
                            if (null != focusIcon) {
                                // Tint Unspecified draws the drawable in its own colours, sized to
                                // 16dp.
                                Icon(
                                    painter = painterResource(focusIcon),
                                    contentDescription = null,
                                    modifier = Modifier.size(16.dp),
                                    tint = Color.Unspecified
                                )
                            }
                            TextView(
                                text = tableCell.content,
                                color = tableCell.color,
                                fontSize = if (tableCell.fontSize == TextUnit.Unspecified) 12.sp else tableCell.fontSize,
                                textAlign = textAlign
                            )
                        }
                    }
                }
                Spacer(
                    modifier = Modifier.fillMaxHeight().width(1.dp).background(color = lineColor)
                )
            }
        }
        if (isBottomDivider) {
            Divider(
                modifier = Modifier.width(with(LocalDensity.current) { rowWidth.toDp() }),
                color = lineColor
            )
        }
    }
}

/**
 * Draws one cell at a fixed width as a single line of text, ellipsized when it is too long,
 * optionally led by an icon.
 */
@Composable
fun TableCell(
    modifier: Modifier = Modifier,
    cell: TableCellEntity,
    background: Color,
    alignment: Alignment? = Alignment.Center,
    cellPadding: PaddingValues = PaddingValues(8.dp),
    width: Dp
) {
    // Width comes before background and padding, so the padding is taken out of the given width.
    // The background is the row's value unless that is Unspecified, in which case the cell's own
    // is used.
    val newModifier = modifier.width(width = width)
        .background(if (background == Color.Unspecified) cell.background else background)
        .padding(cellPadding)
    when (val icon = cell.icon) {
        null -> {
            // Alignment priority is the cell's own, then the passed alignment, then Center.
            val realAlignment = cell.aliment ?: alignment ?: Alignment.Center
            TextView(
                modifier = newModifier,
                text = cell.content,
                color = cell.color,
                fontSize = if (cell.fontSize == TextUnit.Unspecified) 12.sp else cell.fontSize,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                textAlign = realAlignment
            )
        }

        else -> {
            val realAlignment = cell.aliment ?: alignment ?: Alignment.Center
            Row(
                modifier = newModifier,
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // An icon value of zero or below draws only the text, but still inside the
                // centring Row.
                val realImageRes = if (icon > 0) {
                    icon
                } else {
                    null
                }
                val focusIcon = realImageRes
                if (null != focusIcon) {
                    Icon(
                        painter = painterResource(focusIcon),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = Color.Unspecified
                    )
                }
                TextView(
                    text = cell.content,
                    color = cell.color,
                    fontSize = if (cell.fontSize == TextUnit.Unspecified) 12.sp else cell.fontSize,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    textAlign = realAlignment
                )
            }
        }
    }
}
