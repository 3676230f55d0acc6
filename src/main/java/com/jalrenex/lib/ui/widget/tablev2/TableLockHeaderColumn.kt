/*
 * Draws a table whose leading columns stay fixed while the remaining columns scroll sideways, from
 * either a fully loaded table or a paged row source. Each overload sums the configured column
 * widths in a LaunchedEffect and compares the total with the screen width. Only when the table is
 * wider does it build its own LazyColumn; otherwise it hands off to TableLockHeader. In the wide
 * layout every row is split at lockColumnCount into two TableRowV2 calls: a fixed half, and a half
 * inside a horizontalScroll whose ScrollState is shared by all rows, so the scrolled halves move
 * together. Row 0 becomes a sticky header, and its fixed half takes its height from the measured
 * scrollable half through rowHeight.
 */
package com.jalrenex.lib.ui.widget.tablev2

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.itemContentType
import androidx.paging.compose.itemKey

/**
 * Overload for a fully loaded table: spans and widths come from entity.config, row 0 is the header
 * and the remaining rows form the body.
 */
@Composable
fun TableLockHeaderColumn(
    modifier: Modifier = Modifier,
    paddings: PaddingValues = PaddingValues(0.dp),
    entity: TableEntityV2?,
    lockColumnCount: Int = 1,
    selectedUid: Int? = null,
    onRowClick: ((Any?, Int?, String?) -> Unit)? = null,
    onCellClick: ((rowId: Int?, offset: Offset?, size: IntSize?, cellId: Any?) -> Boolean)? = null,
) {
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current.density
    val layoutDirection = LocalLayoutDirection.current
    // Screen width in dp, compared directly with the summed dp values of the column widths.
    val currentScreenWidthDp = LocalConfiguration.current.screenWidthDp

    // if true you can scroll horizontally
    val isFullWidth = remember { mutableStateOf(false) }
    // Reruns when the config or the orientation changes. For example, widths of 120, 200 and 150
    // dp sum to 470, which exceeds a 411 dp screen, so isFullWidth becomes true. A null entity or
    // null widths sum to 0 and give false. Since the state starts false, a non-empty table is
    // first composed through TableLockHeader and switches layout only after this effect runs.
    LaunchedEffect(entity?.config, configuration.orientation) {
        isFullWidth.value = (entity?.config?.widths?.map { it.value }?.sum() ?: 0f) > currentScreenWidthDp
    }

    // Height in dp of the header's scrollable half. It is 0 until the first measurement, so the
    // fixed header half starts at zero height. For example, 126 px at density 2.625 is stored as
    // 48.
    var rowHeight by remember { mutableFloatStateOf(0f) }

    // Horizontal scroll state shared by the scrollable part of every row
    val scrollState = rememberScrollState()

    // When entity is null or isEmpty() reports true, nothing is drawn at all.
    if (entity != null && !entity.isEmpty()) {
        // The column count is taken from row 0, and every other row is cut with the same bound, so
        // each row needs at least this many cells.
        val size = entity.rows[0].cells.size
        // Splits the config at lockColumnCount: with lockColumnCount 1 and widths [120, 200, 150],
        // the fixed half gets [120] and the scrollable half gets [200, 150]. An empty list stays
        // empty for both halves. A non-empty list needs at least size entries, and lockColumnCount
        // must lie within 0..size, or subList throws IndexOutOfBoundsException.
        val spanConfig = if (entity.config.spans.isEmpty()) emptyList<Float>()
        else entity.config.spans.subList(0, lockColumnCount)
        val widthConfig = if (entity.config.widths.isEmpty()) emptyList<Dp>()
        else entity.config.widths.subList(0, lockColumnCount)
        // sS and wW are the remainders of spans and widths, used by every scrollable half.
        val sS = if (entity.config.spans.isEmpty()) emptyList<Float>()
        else entity.config.spans.subList(lockColumnCount, size)
        val wW = if (entity.config.widths.isEmpty()) emptyList<Dp>()
        else entity.config.widths.subList(lockColumnCount, size)
        if (isFullWidth.value) {
            // Only top and bottom padding go to the list. Start padding is applied to each fixed
            // half and end padding to each scrollable half and divider, so the end padding stays
            // within the rows instead of the whole column.
            LazyColumn(
                modifier = modifier,
                contentPadding = PaddingValues(
                    start = 0.dp,
                    top = paddings.calculateTopPadding(),
                    end = 0.dp,
                    bottom = paddings.calculateBottomPadding(),
                ),
            ) {
                // This sticks at the top when scrolling
                stickyHeader {
                    // The divider sits outside the scrolling Row, so it does not move sideways.
                    TableDivider(
                        Modifier.fillMaxWidth().padding(
                            start = paddings.calculateStartPadding(layoutDirection),
                            end = paddings.calculateEndPadding(layoutDirection),
                        ),
                    )

                    Row(
                        modifier = Modifier.width(IntrinsicSize.Min),
                    ) {
                        // Row 0 is the header row here, as in the size lookup above.
                        val cells = entity.rows[0]
                        // Header Row
                        TableRowV2(
                            modifier = Modifier
                                .height(rowHeight.dp)
                                .padding(
                                    start = paddings.calculateStartPadding(layoutDirection),
                                ),
                            isSpanMode = false,
                            row = cells.copy(
                                cells = cells.cells.subList(0, lockColumnCount),
                            ),
                            config = entity.config.copy(spans = spanConfig, widths = widthConfig),
                            selectedUid = selectedUid,
                            onRowClick = onRowClick,
                            onCellClick = onCellClick,
                        )
                        // Scrollable header half. onSizeChanged reports pixels, and dividing by
                        // density converts them to dp. The result is stored in rowHeight, which
                        // the fixed half reads through height(rowHeight.dp), so both header halves
                        // end up the same height.
                        TableRowV2(
                            modifier = Modifier
                                .horizontalScroll(scrollState)
                                .padding(
                                    end = paddings.calculateEndPadding(layoutDirection),
                                )
                                .onSizeChanged { sizV ->
                                    val newHeight = sizV.height / density
                                    // Writing only on change avoids a state write, and the
                                    // recomposition it can trigger, on every layout pass.
                                    if (rowHeight != newHeight) {
                                        rowHeight = newHeight
                                    }
                                },
                            isSpanMode = false,
                            row = cells.copy(
                                cells = cells.cells.subList(lockColumnCount, size),
                            ),
                            false,
                            config = entity.config.copy(spans = sS, widths = wW),
                            selectedUid = selectedUid,
                            onRowClick = onRowClick,
                            onCellClick = onCellClick,
                        )
                    }

                    TableDivider(
                        Modifier.fillMaxWidth().padding(
                            start = paddings.calculateStartPadding(layoutDirection),
                            end = paddings.calculateEndPadding(layoutDirection),
                        ),
                    )
                }
                // Body rows are rows 1 to the end, because row 0 is already drawn in the sticky
                // header. A table with one row has an empty body.
                val cellsV = entity.rows.subList(1, entity.rows.size)
                // No key is given, so body items are identified by their position in the list.
                itemsIndexed(cellsV) { _, cells ->
                    Row(
                        modifier = Modifier.width(IntrinsicSize.Min),
                    ) {

                        // In this overload the two body halves are sized independently; only the
                        // header halves share rowHeight.
                        TableRowV2(
                            modifier = Modifier
                                .padding(
                                    start = paddings.calculateStartPadding(layoutDirection),
                                ),
                            isSpanMode = false,
                            row = cells.copy(
                                cells = cells.cells.subList(0, lockColumnCount),
                            ),
                            config = entity.config.copy(spans = spanConfig, widths = widthConfig),
                            onCellClick = onCellClick,
                            selectedUid = selectedUid,
                            onRowClick = onRowClick,
                        )

                        // Uses the same scrollState as the header, so dragging any row moves the
                        // header and every body row together.
                        TableRowV2(
                            modifier = Modifier
                                .horizontalScroll(scrollState)
                                .padding(
                                    end = paddings.calculateEndPadding(layoutDirection),
                                ),
                            isSpanMode = false,
                            row = cells.copy(
                                cells = cells.cells.subList(lockColumnCount, size),
                            ),
                            config = entity.config.copy(spans = sS, widths = wW),
                            selectedUid = selectedUid,
                            onRowClick = onRowClick,
                            onCellClick = onCellClick,
                        )
                    }
                    // One divider follows each body row, inset by the start and end paddings.
                    TableDivider(
                        Modifier.fillMaxWidth().padding(
                            start = paddings.calculateStartPadding(layoutDirection),
                            end = paddings.calculateEndPadding(layoutDirection),
                        ),
                    )
                }
            }
        } else {
            // lockColumnCount is not passed on in this branch.
            TableLockHeader(modifier, paddings, entity, selectedUid, onRowClick, onCellClick)
        }
    }
}

/**
 * Paged overload: spans and widths are read from the first loaded RowCells rather than from a
 * table config. The caller may supply both scroll states to observe or restore scroll positions.
 */
@Composable
fun TableLockHeaderColumn(
    modifier: Modifier = Modifier,
    paddings: PaddingValues = PaddingValues(0.dp),
    paging: LazyPagingItems<RowCells>,
    horizontalScrollState: ScrollState = rememberScrollState(),
    verticalScrollState: LazyListState = rememberLazyListState(),
    lockColumnCount: Int = 1,
    selectedUid: Int? = null,
    onRowClick: ((Any?, Int?, String?) -> Unit)? = null,
    onCellClick: ((rowId: Int?, offset: Offset?, size: IntSize?, cellId: Any?) -> Boolean)? = null,
) {
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current.density
    val layoutDirection = LocalLayoutDirection.current
    val currentScreenWidthDp = LocalConfiguration.current.screenWidthDp

    // if true you can scroll horizontally
    val isFullWidth = remember { mutableStateOf(false) }
    // Reruns on refresh state, item count, snapshot and orientation changes, so the width check
    // repeats once row 0 arrives or is replaced.
    LaunchedEffect(
        paging.loadState.refresh,
        paging.itemCount,
        paging.itemSnapshotList,
        configuration.orientation
    ) {
        // paging[0] notifies Paging of the access and may return a null placeholder, which sums to
        // 0 and gives false. With no items, the previous value is kept.
        if (paging.itemCount > 0) {
            val cells = paging[0]
            isFullWidth.value = (cells?.widths?.map { it.value }?.sum() ?: 0f) > currentScreenWidthDp
        }
    }

    var rowHeight by remember { mutableFloatStateOf(0f) }

    // With no items, nothing is drawn.
    if (paging.itemCount != 0) {
        // itemSnapshotList reads the current snapshot without notifying Paging of an access. A
        // null first item gives size 0 and four empty config lists.
        val cells = paging.itemSnapshotList[0]
        val size = cells?.cells?.size ?: 0
        // The config is split at lockColumnCount exactly as in the other overload, with the same
        // subList bounds. A null spans or widths list falls back to empty.
        val spanConfig = if (cells?.spans.isNullOrEmpty()) emptyList<Float>()
        else cells?.spans?.subList(0, lockColumnCount) ?: emptyList<Float>()
        val widthConfig = if (cells?.widths.isNullOrEmpty()) emptyList<Dp>()
        else cells?.widths?.subList(0, lockColumnCount) ?: emptyList<Dp>()
        val sS = if (cells?.spans.isNullOrEmpty()) emptyList<Float>()
        else cells?.spans?.subList(lockColumnCount, size) ?: emptyList<Float>()
        val wW = if (cells?.widths.isNullOrEmpty()) emptyList<Dp>()
        else cells?.widths?.subList(lockColumnCount, size) ?: emptyList<Dp>()
        if (isFullWidth.value) {
            // The caller's LazyListState drives vertical scrolling, so the list position survives
            // in whatever scope the caller remembers it.
            LazyColumn(
                modifier = modifier,
                state = verticalScrollState,
                contentPadding = PaddingValues(
                    start = 0.dp,
                    top = paddings.calculateTopPadding(),
                    end = 0.dp,
                    bottom = paddings.calculateBottomPadding(),
                ),
            ) {

                if (paging.itemCount > 0) {
                    // This sticks at the top when scrolling
                    stickyHeader {

                        // Row 0 may still be a null placeholder, in which case both header halves
                        // receive a null row. The config here is a new TableConfig holding only
                        // spans and widths.
                        val cells = paging[0]
                        TableDivider(
                            Modifier.fillMaxWidth().padding(
                                start = paddings.calculateStartPadding(layoutDirection),
                                end = paddings.calculateEndPadding(layoutDirection),
                            ),
                        )

                        Row(
                            modifier = Modifier.width(IntrinsicSize.Min),
                        ) {
                            // Header Row
                            TableRowV2(
                                modifier = Modifier
                                    .height(rowHeight.dp)
                                    .padding(
                                        start = paddings.calculateStartPadding(layoutDirection),
                                    ),
                                isSpanMode = false,
                                row = cells?.copy(
                                    cells = cells.cells.subList(0, lockColumnCount)
                                ),
                                selectedUid = selectedUid,
                                onRowClick = onRowClick,
                                config = TableConfig(spans = spanConfig, widths = widthConfig),
                                onCellClick = onCellClick,
                            )
                            // Scrollable header half on the caller's horizontalScrollState. Its
                            // measured height in dp feeds rowHeight, as in the other overload.
                            TableRowV2(
                                modifier = Modifier
                                    .height(IntrinsicSize.Min)
                                    .horizontalScroll(horizontalScrollState)
                                    .padding(
                                        end = paddings.calculateEndPadding(layoutDirection),
                                    )
                                    .onSizeChanged { sizV ->
                                        val newHeight = sizV.height / density
                                        if (rowHeight != newHeight) {
                                            rowHeight = newHeight
                                        }
                                    },
                                isSpanMode = false,
                                row = cells?.copy(
                                    cells = cells.cells.subList(lockColumnCount, cells.cells.size)
                                ),
                                false,
                                selectedUid = selectedUid,
                                onRowClick = onRowClick,
                                config = TableConfig(spans = sS, widths = wW),
                                onCellClick = onCellClick,
                            )
                        }

                        TableDivider(
                            Modifier.fillMaxWidth().padding(
                                start = paddings.calculateStartPadding(layoutDirection),
                                end = paddings.calculateEndPadding(layoutDirection),
                            ),
                        )
                    }
                }

                // Items are keyed by uid, and LazyColumn rejects duplicate keys, so uids must be
                // unique among loaded rows. Index 0 still occupies an item but draws nothing,
                // which keeps list indices equal to paging indices. paging[index] notifies Paging
                // of each access, which lets loads follow scrolling.
                items(
                    count = paging.itemCount,
                    contentType = paging.itemContentType { "PagingRow" },
                    key = paging.itemKey { it.uid },
                    itemContent = { index ->
                        val cells = paging[index]
                        if (index != 0) {
                            // height(IntrinsicSize.Min) makes the Row as tall as the taller half's
                            // intrinsic height. fillMaxHeight on the fixed half then stretches it
                            // to match, keeping both halves of a body row level.
                            Row(
                                modifier = Modifier
                                    .width(IntrinsicSize.Min)
                                    .height(IntrinsicSize.Min),
                            ) {
                                TableRowV2(
                                    modifier = Modifier
                                        .padding(
                                            start = paddings.calculateStartPadding(layoutDirection),
                                        )
                                        .fillMaxHeight(),
                                    isSpanMode = false,
                                    row = cells?.copy(
                                        cells = cells.cells.subList(0, lockColumnCount)
                                    ),
                                    config = TableConfig(spans = spanConfig, widths = widthConfig),
                                    onCellClick = onCellClick,
                                    selectedUid = selectedUid,
                                    onRowClick = onRowClick,
                                )

                                // Shares horizontalScrollState with the header, so all scrollable
                                // halves move in step.
                                TableRowV2(
                                    modifier = Modifier
                                        .horizontalScroll(horizontalScrollState)
                                        .padding(
                                            end = paddings.calculateEndPadding(layoutDirection),
                                        ),
                                    isSpanMode = false,
                                    row = cells?.copy(
                                        cells = cells.cells.subList(lockColumnCount, cells.cells.size)
                                    ),
                                    false,
                                    config = TableConfig(spans = sS, widths = wW),
                                    selectedUid = selectedUid,
                                    onRowClick = onRowClick,
                                    onCellClick = onCellClick,
                                )
                            }
                            // Dividers follow only body rows; the header has its own dividers.
                            TableDivider(
                                Modifier.fillMaxWidth().padding(
                                    start = paddings.calculateStartPadding(layoutDirection),
                                    end = paddings.calculateEndPadding(layoutDirection),
                                ),
                            )
                        }
                    },
                )
            }
        } else {
            // Neither the scroll states nor lockColumnCount are passed on in this branch.
            TableLockHeader(
                modifier,
                paddings,
                paging,
                selectedUid,
                onRowClick = onRowClick,
                onCellClick = onCellClick
            )
        }

    }

}
