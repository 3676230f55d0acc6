/*
 * Draws data tables in Jetpack Compose from row and cell entities, with the first row treated as
 * the header. The two TableLockHeader overloads pin that first row, either above a scrolling
 * Column or as a LazyColumn sticky header fed by paging. TableLockColumn splits each row into a
 * fixed left part and a horizontally scrolling right part, or falls back to TableFormV2 when the
 * table is narrow enough. Every variant draws each row through TableRowV2, which sizes each cell
 * by span weight or fixed width and hands drawing and click tracking to Cell. A cell click reaches
 * the row click callback only when the cell callback is absent or returns true.
 */
package com.jalrenex.lib.ui.widget.tablev2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import com.jalrenex.lib.ui.accent4
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.colorLine

/**
 * 锁定表头的表格
 *
 * @param modifier
 * @param paddings
 * @param entity [TableEntityV2]
 * @param selectedUid
 * @param onRowClick 行点击回调
 * @param onCellClick 单元格点击回调
 */
@Composable
fun TableLockHeader(
    modifier: Modifier = Modifier,
    paddings: PaddingValues = PaddingValues(0.dp),
    entity: TableEntityV2?,
    selectedUid: Int? = null,
    onRowClick: ((Any?, Int?, String?) -> Unit)? = null,
    onCellClick: ((Int, Offset, IntSize, Any?) -> Boolean)? = null,
) {
    // Used to resolve start and end padding, so that right-to-left layouts swap the two sides.
    val localLayoutDirection = LocalLayoutDirection.current
    entity?.let {
        // This return leaves the whole composable, because let is inline, so an empty table draws
        // nothing at all, not even the dividers.
        if (it.rows.isEmpty()) return
        Column(
            modifier = modifier.padding(
                start = paddings.calculateStartPadding(localLayoutDirection),
                top = paddings.calculateTopPadding(),
                end = paddings.calculateEndPadding(localLayoutDirection),
            ),
        ) {
            // Color.Unspecified in the config means no colour was chosen, so the theme's onSurface
            // at 12% alpha is used instead.
            val lineColor = if (entity.config.lineColor == Color.Unspecified)
                MaterialTheme.colorScheme.onSurface.copy(alpha = 0.12f)
            else entity.config.lineColor
            // Top border; together with the divider under the header, it frames the header row
            // above and below.
            HorizontalDivider(thickness = 0.5.dp, color = lineColor)
            // 表头
            TableRowV2(
                isSpanMode = true,
                row = it.rows.firstOrNull(),
                config = entity.config,
                selectedUid = selectedUid,
                onRowClick = onRowClick,
                onCellClick = onCellClick,
            )
            // Header row 0 sits outside the scrolling Column, so it stays fixed while the data
            // rows scroll beneath it.
            HorizontalDivider(thickness = 0.5.dp, color = lineColor)
            // 数据列表
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
            ) {
                // Skips the header row; rows is known to be non-empty here, so with only a header
                // this gives an empty list, not an exception.
                val content = entity.rows.subList(1, entity.rows.size)
                content.forEachIndexed { _, row ->
                    TableRowV2(
                        isSpanMode = true,
                        row = row,
                        config = entity.config,
                        selectedUid = selectedUid,
                        onRowClick = onRowClick,
                        onCellClick = onCellClick,
                    )
                    // Each data row gets its own bottom divider, so the last row also ends with a
                    // line.
                    HorizontalDivider(thickness = 0.5.dp, color = lineColor)
                }
                // Bottom padding is added as a Spacer inside the scroll content, not as outer
                // padding, so it scrolls with the rows and the last row can be scrolled clear of
                // whatever overlaps the bottom.
                Spacer(modifier = Modifier.height(paddings.calculateBottomPadding()))
            }
        }
    }
}

/**
 * 锁定表头的分页表格
 *
 * @param modifier
 * @param paddings
 * @param paging [LazyPagingItems]
 * @param selectedUid
 * @param onRowClick 行点击回调
 * @param onCellClick 单元格点击回调
 */
@Composable
fun TableLockHeader(
    modifier: Modifier = Modifier,
    paddings: PaddingValues = PaddingValues(0.dp),
    paging: LazyPagingItems<RowCells>,
    selectedUid: Int? = null,
    lineColor: Color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.12f),
    onRowClick: ((Any?, Int?, String?) -> Unit)? = null,
    onCellClick: ((Int, Offset, IntSize, Any?) -> Boolean)? = null,
) {
    // Start and end padding go on the list itself, while bottom padding becomes contentPadding so
    // it scrolls with the items.
    val localLayoutDirection = LocalLayoutDirection.current
    // With no items loaded yet, nothing is emitted, not even the sticky header.
    if (paging.itemCount == 0) return
    LazyColumn(
        modifier = modifier.padding(
            start = paddings.calculateStartPadding(localLayoutDirection),
            top = paddings.calculateTopPadding(),
            end = paddings.calculateEndPadding(localLayoutDirection),
        ),
        contentPadding = PaddingValues(bottom = paddings.calculateBottomPadding()),
    ) {
        if (paging.itemCount > 0) {
            // Row 0 is pinned as a sticky header; with no TableEntityV2 here, its TableConfig is
            // built from row 0's own spans and widths, falling back to empty lists when the item
            // is still null.
            stickyHeader {
                HorizontalDivider(thickness = 0.5.dp, color = lineColor)
                // 表头
                TableRowV2(
                    isSpanMode = true,
                    row = paging[0],
                    config = TableConfig(
                        spans = paging[0]?.spans ?: listOf(),
                        widths = paging[0]?.widths ?: listOf(),
                        lineColor = lineColor,
                    ),
                    selectedUid = selectedUid,
                    onRowClick = onRowClick,
                    onCellClick = onCellClick,
                )
                HorizontalDivider(thickness = 0.5.dp, color = lineColor)
            }
        }

        // Index 0 is still read through paging[it] but draws nothing, because the sticky header
        // already shows that row; this keeps item indices equal to paging indices.
        items(count = paging.itemCount) {
            val row = paging[it]
            if (it > 0) {
                // Each row builds its config from its own spans and widths, so rows may differ in
                // column layout, and a null placeholder row makes TableRowV2 draw nothing.
                TableRowV2(
                    isSpanMode = true,
                    row = row,
                    config = TableConfig(
                        spans = row?.spans ?: listOf(),
                        widths = row?.widths ?: listOf(),
                    ),
                    selectedUid = selectedUid,
                    onRowClick = onRowClick,
                    onCellClick = onCellClick,
                )
                HorizontalDivider(thickness = 0.5.dp, color = lineColor)
            }
        }
    }
}

/**
 * 锁列表格
 *
 * @param modifier
 * @param paddings
 * @param lockColumnCount
 * @param entity [TableEntityV2]
 * @param selectedUid
 * @param onRowClick 行点击回调
 * @param onCellClick 单元格点击回调
 */
@Composable
fun TableLockColumn(
    modifier: Modifier = Modifier,
    paddings: PaddingValues = PaddingValues(0.dp),
    lockColumnCount: Int = 1,
    entity: TableEntityV2?,
    selectedUid: Int? = null,
    onRowClick: ((Any?, Int?, String?) -> Unit)? = null,
    onCellClick: ((Int, Offset, IntSize, Any?) -> Boolean)? = null,
) {
    // A null entity draws nothing; unlike TableLockHeader, an empty row list still goes on to the
    // layout below.
    if (entity == null) return

    // Screen width in dp is used only for the fits-on-screen test below.
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    val density = LocalDensity.current.density
    val localLayoutDirection = LocalLayoutDirection.current

    val scrollState = rememberScrollState()
    // Shared between the two halves: lockColumnWidth is set from the scrolling rows' measured
    // width, and rowsHeightRecord maps row index to the measured height of the scrolling part of
    // that row.
    var lockColumnWidth by remember { mutableStateOf(0.dp) }
    val rowsHeightRecord = remember { mutableStateMapOf<Int, Dp>() }

    // 小于屏幕宽度，直接显示
    if (entity.config.spans.isNotEmpty() && entity.config.widths.map { it.value }
            .sum() + paddings.calculateStartPadding(localLayoutDirection).value +
        paddings.calculateEndPadding(localLayoutDirection).value < screenWidthDp) {
        TableFormV2(modifier, paddings, entity, selectedUid, onRowClick, onCellClick)
        return
    }

    // Bottom padding is applied once to the whole Row; start padding goes on the locked column,
    // and end padding goes on each scrolling row and divider.
    Row(
        modifier = modifier.padding(bottom = paddings.calculateBottomPadding()),
        verticalAlignment = Alignment.Top,
    ) {
        // 锁列
        Column(
            modifier = Modifier
                .width(IntrinsicSize.Min)
                .padding(start = paddings.calculateStartPadding(localLayoutDirection)),
        ) {
            // On the first frame no heights are recorded, so locked rows take their natural
            // height. After the scrolling rows report their size, the map changes, this
            // recomposes, and each locked row is forced to the height of its scrolling partner so
            // the two halves line up.
            entity.rows.forEachIndexed { index, row ->
                if (index == 0) TableDivider(modifier = Modifier.fillMaxWidth())
                val h = rowsHeightRecord[index]
                TableRowV2(
                    modifier = if (h == null) Modifier else Modifier.height(h),
                    isSpanMode = false,
                    row = row.copy(
                        // 锁前 N 列
                        cells = row.cells.subList(0, lockColumnCount)
                    ),
                    config = entity.config,
                    selectedUid = selectedUid,
                    onRowClick = onRowClick,
                    onCellClick = onCellClick,
                )
                TableDivider(modifier = Modifier.fillMaxWidth())
            }
        }
        // 其他列
        Column(
            modifier = Modifier
                .weight(1f)
                .width(IntrinsicSize.Min)
                .horizontalScroll(scrollState),
        ) {
            entity.rows.forEachIndexed { index, row ->
                if (index == 0) {
                    // The top divider is as wide as the last measured scrolling row, so it ends
                    // where the rows end, not at the edge of the viewport.
                    TableDivider(
                        modifier = Modifier
                            .width(lockColumnWidth)
                            .padding(end = paddings.calculateEndPadding(localLayoutDirection)),
                    )
                }
                TableRowV2(
                    modifier = Modifier
                        .height(IntrinsicSize.Min)
                        .onSizeChanged {
                            // Converts pixels to dp by dividing by density, for example 540 px at
                            // density 3.0 gives 180 dp. Every row overwrites lockColumnWidth, so
                            // the value reflects whichever row was measured last.
                            lockColumnWidth = (it.width / density).dp
                            rowsHeightRecord[index] = (it.height / density).dp
                        }
                        .padding(end = paddings.calculateEndPadding(localLayoutDirection)),
                    isSpanMode = false,
                    row = row.copy(
                        // 滑动 N 列之后的内容
                        cells = row.cells.subList(lockColumnCount, row.cells.size)
                    ),
                    isStartDivider = false,
                    config = entity.config.copy(
                        // 滑动列之后的 span 切片
                        spans = if (entity.config.spans.isNotEmpty())
                            entity.config.spans.subList(lockColumnCount, entity.config.spans.size)
                        else listOf(),
                        // 滑动列之后的 width 切片
                        widths = if (entity.config.widths.isNotEmpty())
                            entity.config.widths.subList(lockColumnCount, entity.config.widths.size)
                        else listOf(),
                    ),
                    selectedUid = selectedUid,
                    onRowClick = onRowClick,
                    onCellClick = onCellClick,
                )
                TableDivider(
                    modifier = Modifier
                        .width(lockColumnWidth)
                        .padding(end = paddings.calculateEndPadding(localLayoutDirection)),
                )
            }
        }
    }
}

/**
 * 表格组件（全屏填充）（无滚动）
 *
 * @param modifier
 * @param paddings
 * @param entity [TableEntityV2]
 * @param selectedUid
 * @param onRowClick 行点击回调
 * @param onCellClick 单元格点击回调
 */
@Composable
fun TableFormV2(
    modifier: Modifier = Modifier,
    paddings: PaddingValues = PaddingValues(0.dp),
    entity: TableEntityV2?,
    selectedUid: Int? = null,
    onRowClick: ((Any?, Int?, String?) -> Unit)? = null,
    onCellClick: ((Int, Offset, IntSize, Any?) -> Boolean)? = null,
) {
    // Rows are laid out in span mode, so a config without spans is treated as unusable and nothing
    // is drawn.
    if (entity == null) return
    if (entity.config.spans.isEmpty()) return
    Column(
        modifier = modifier.padding(paddings),
    ) {
        entity.rows.forEachIndexed { index, row ->
            if (index == 0) HorizontalDivider(thickness = 0.5.dp, color = colorLine)
            TableRowV2(
                isSpanMode = true,
                row = row,
                config = entity.config,
                selectedUid = selectedUid,
                onRowClick = onRowClick,
                onCellClick = onCellClick,
            )
            HorizontalDivider(thickness = 0.5.dp, color = colorLine)
        }
    }
}

/**
 * 表格行
 *
 * @param modifier
 * @param isSpanMode
 * @param row [RowCells]
 * @param config [TableConfig]
 * @param selectedUid
 * @param onRowClick 行点击回调
 * @param onCellClick 单元格点击回调
 */
@Composable
fun TableRowV2(
    modifier: Modifier = Modifier.height(IntrinsicSize.Min),
    isSpanMode: Boolean,
    row: RowCells?,
    isStartDivider: Boolean = true,
    isEndDivider: Boolean = true,
    config: TableConfig,
    selectedUid: Int? = null,
    onRowClick: ((Any?, Int?, String?) -> Unit)? = null,
    onCellClick: ((Int, Offset, IntSize, Any?) -> Boolean)? = null,
) {
    // A null row, such as a paging placeholder, emits nothing.
    if (row == null) return
    val lineColor = if (config.lineColor == Color.Unspecified)
        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.12f)
    else config.lineColor
    // The default modifier gives the row IntrinsicSize.Min height, which lets each cell's
    // fillMaxHeight match the tallest cell. Callers that pass their own modifier, as
    // TableLockColumn does, must keep that in mind.
    Row(
        modifier = modifier
            .background(row.background)
            .then(
                if (onRowClick == null) Modifier
                else Modifier.clickIntervalNoRipple(time = 500L) {
                    onRowClick(row.rowData, row.rowIntData, row.rowStringData)
                }
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only the first cell may get a leading divider, while each cell gets a trailing one, so n
        // cells with both flags on draw n + 1 vertical lines.
        row.cells.forEachIndexed { index, entity ->
            if (index == 0 && isStartDivider) VerticalDivider(thickness = 0.5.dp, color = lineColor)

            // Modifier order matters: the selection border is drawn outside the cell background
            // and padding. In span mode with spans present, each cell's weight is spans[index],
            // defaulting to 1f; for example, spans 2, 1 and 1 give the first cell half the row.
            // Otherwise the width is widths[index], defaulting to 90 dp. A row-level padding
            // replaces each cell's own padding.
            Cell(
                modifier = Modifier
                    .then(
                        if (selectedUid == null) Modifier
                        else if (selectedUid == entity.uid) Modifier.border(2.dp, accent4) else Modifier
                    )
                    .fillMaxHeight()
                    .then(
                        if (isSpanMode && config.spans.isNotEmpty()) Modifier.weight(
                            config.spans.getOrElse(
                                index
                            ) { 1f })
                        else Modifier.width(
                            config.widths.getOrElse(index) { 90.dp }
                        )
                    )
                    .background(entity.background)
                    .padding(row.padding ?: entity.padding),
                cell = entity,
                config = config,
                onCellClick = { uid, offset, size, cell ->
                    if (onCellClick?.invoke(uid, offset, size, cell) ?: true) {
                        onRowClick?.invoke(row.rowData, row.rowIntData, row.rowStringData)
                    }
                },
            )
            if (isEndDivider) VerticalDivider(thickness = 0.5.dp, color = lineColor)
        }
    }
}

/**
 * 表格单元格
 *
 * @param modifier
 * @param cell [CellEntity]
 * @param onCellClick 单元格点击回调
 */
@Composable
fun Cell(
    modifier: Modifier = Modifier,
    cell: CellEntity,
    config: TableConfig,
    onCellClick: ((Int, Offset, IntSize, Any?) -> Unit)? = null,
) {
    val localLayoutDirection = LocalLayoutDirection.current
    val density = LocalDensity.current
    // Position and size are kept in state, so the click lambda reads the latest measured values
    // when it runs.
    val cellPosition = remember { mutableStateOf(Offset.Zero) }
    val cellSize = remember { mutableStateOf(IntSize.Zero) }
    // Both paddings are converted to pixels once, on first composition, from the cell's own
    // padding.
    val startPadding = remember {
        mutableFloatStateOf(with(density) { cell.padding.calculateStartPadding(localLayoutDirection).toPx() })
    }
    val bottomPadding = remember {
        mutableFloatStateOf(with(density) { cell.padding.calculateBottomPadding().toPx() })
    }
    // Position, size and click tracking are attached only when a callback exists; TableRowV2
    // always passes one, so cells drawn through it always carry them.
    val builder = if (onCellClick == null) modifier
    else modifier
        .onGloballyPositioned { cellPosition.value = it.positionInWindow() }
        .onSizeChanged {
            // The reported size is the measured width minus the start padding and the height plus
            // the bottom padding, for example 300 by 60 px with 24 px paddings gives 276 by 84.
            cellSize.value = IntSize(
                (it.width - startPadding.floatValue.toInt()),
                (it.height + bottomPadding.floatValue.toInt())
            )
        }
        .clickIntervalNoRipple(time = 500L) {
            onCellClick(cell.uid, cellPosition.value, cellSize.value, cell)
        }
    // CellEntity is matched on three shapes: plain text, styled text and arbitrary composable
    // content.
    when (cell) {
        is CellEntity.Cell -> {
            Row(
                modifier = builder,
                horizontalArrangement = Arrangement.spacedBy(2.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // An icon is drawn only for a positive resource id, so null or 0 leaves no image
                // and no spacing.
                cell.icon.takeIf { it != null && it > 0 }?.let { icon ->
                    Image(
                        painter = painterResource(icon),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        contentScale = ContentScale.Inside,
                    )
                }
                // With no start icon, the text box takes all free width through weight; with one,
                // it wraps its text so the icon and text stay centered as a group.
                Box(
                    modifier = if (cell.icon == null) Modifier
                        .weight(1f)
                        .heightIn(18.dp)
                    else Modifier.heightIn(18.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Font family is forced to SansSerif here, while the ColorfulCell branch keeps
                    // the style's own font and ignores overflow.
                    Text(
                        text = cell.text,
                        style = cell.fontStyle.copy(fontFamily = FontFamily.SansSerif),
                        overflow = cell.overflow,
                        textAlign = cell.textAlign
                    )
                }
                cell.iconEnd.takeIf { it != null && it > 0 }?.let { icon ->
                    Image(
                        painter = painterResource(icon),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        contentScale = ContentScale.Inside,
                    )
                }
            }
        }

        is CellEntity.ColorfulCell -> {
            Row(
                modifier = builder,
                horizontalArrangement = Arrangement.spacedBy(2.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                cell.icon.takeIf { it != null && it > 0 }?.let { icon ->
                    Image(
                        painter = painterResource(icon),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        contentScale = ContentScale.Inside,
                    )
                }
                Box(
                    modifier = if (cell.icon == null) Modifier
                        .weight(1f)
                        .heightIn(18.dp)
                    else Modifier.heightIn(18.dp),
                    contentAlignment = when (cell.textAlign) {
                        TextAlign.Start -> Alignment.CenterStart
                        TextAlign.End -> Alignment.CenterEnd
                        else -> Alignment.Center
                    }
                ) {
                    Text(
                        text = cell.text,
                        textAlign = cell.textAlign,
                        style = cell.fontStyle,
                    )
                }
                cell.iconEnd.takeIf { it != null && it > 0 }?.let { icon ->
                    Image(
                        painter = painterResource(icon),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        contentScale = ContentScale.Inside,
                    )
                }
            }
        }

        is CellEntity.ComposeCell -> {
            // Custom content runs inside a BoxScope anchored at the top start and receives the
            // same click and measurement modifiers as the text cells.
            Box(
                modifier = builder,
                contentAlignment = Alignment.TopStart,
            ) {
                cell.content.invoke(this)
            }
        }
    }
}
