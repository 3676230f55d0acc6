/*
 * Renders groups of filter options as rounded, tappable chips and reports each tap through
 * onSelected; no selection state is kept here, so the caller must pass the updated selection back
 * in for the highlight to move. The FlowRow variants lay chips out in equal-weight cells and pad a
 * short last row with spacers. The FilterBodyScroll variants use a fixed-column LazyVerticalGrid
 * inside a Column capped at 300dp, and FilterBody puts FlowRows in a vertically scrolling Column
 * with the same cap. The variants differ mainly in how a chip is judged selected: by id alone, by
 * list equality, by a per-group parentID lookup, or by parentID plus id.
 */
package com.jalrenex.lib.ui.filter

import com.jalrenex.lib.ui.clickNoRipple
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF7

/**
 * Shows a single filter group and highlights the chip whose id equals selectedItem's id, without
 * comparing parentID. A null filter shows "-" as the label and no chips; the remainder is then 0,
 * so no spacers are added.
 */
@Composable
fun FilterBodyStable(
    modifier: Modifier = Modifier,
    filter: FilterEntityV2?,
    selectedItem: FilterItemEntityV2?,
    isShowLabel: Boolean = true,
    sizeInRow: Int = 3,
    onSelected: (FilterItemEntityV2) -> Unit,
) {
    // The 16dp spacing adds to the label's own 16dp bottom padding, so the label and chips end up
    // 32dp apart.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        if (isShowLabel) {
            Text(
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
                text = filter?.name ?: "-",
                color = fontTitleColor,
                fontSize = 16.sp
            )
        }

        // Each chip takes weight 1f, so the chips in one row split the width equally, and
        // maxItemsInEachRow caps a row at sizeInRow cells.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            maxItemsInEachRow = sizeInRow
        ) {
            filter?.children?.forEach { child ->
                val isSelected = selectedItem != null
                    && child.id == selectedItem.id
                // The order matters: background and border are drawn at the full chip size, and
                // the vertical padding that follows only insets the text. The click area covers
                // the text plus that padding.
                val itemModifier = Modifier
                    .weight(1f)
                    .background(
                        color = if (isSelected) MaterialTheme.colorScheme.primaryContainer else whiteF7,
                        shape = CircleShape
                    )
                    .border(
                        width = 0.5.dp,
                        color = if (isSelected) MaterialTheme.colorScheme.primary else Color.Unspecified,
                        shape = CircleShape
                    )
                    .padding(vertical = 8.dp)
                    .clickNoRipple { onSelected(child) }
                Text(
                    modifier = itemModifier,
                    text = child.name,
                    color = if (isSelected) MaterialTheme.colorScheme.primary else fontTitleColor,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }
            // 增加 Spacer 不然就會填滿整個 Row
            val totlaItems = filter?.children?.size ?: 0
            // sizeInRow must be at least 1, because a remainder by zero throws. With 7 children
            // and sizeInRow 3, 7 % 3 = 1, so 2 spacers are added and the last chip stays one third
            // wide.
            if (totlaItems % sizeInRow != 0) {
                repeat(sizeInRow - (totlaItems % sizeInRow)) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}

/**
 * Shows every filter that has children, one label and FlowRow each, and highlights any child
 * contained in selectedItems. Containment uses the equality FilterItemEntityV2 defines, so several
 * chips, even in different groups, can be highlighted at once.
 */
@Composable
fun FilterBodyStable(
    modifier: Modifier = Modifier,
    filters: List<FilterEntityV2>,
    selectedItems: List<FilterItemEntityV2>,
    isShowLabel: Boolean = true,
    sizeInRow: Int = 3,
    onSelected: (FilterItemEntityV2) -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Filters with no children are skipped whole, label included, so an empty group leaves no
        // heading behind.
        filters.filterNotNull().filter { it.children.isNotEmpty() }.forEach { filter ->
            if (isShowLabel) {
                Text(
                    text = filter.name,
                    color = fontTitleColor,
                    fontSize = 16.sp
                )
            }
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                maxItemsInEachRow = sizeInRow
            ) {
                // selectedItems is filtered again for every child, so the cost grows with children
                // times selected items.
                filter.children.forEach { child ->
                    val isSelected = selectedItems.filterNotNull().contains(child)
                    val itemModifier = Modifier
                        .weight(1f)
                        .background(
                            color = if (isSelected) MaterialTheme.colorScheme.primaryContainer else whiteF7,
                            shape = CircleShape
                        )
                        .border(
                            width = 0.5.dp,
                            color = if (isSelected) MaterialTheme.colorScheme.primary else Color.Unspecified,
                            shape = CircleShape
                        )
                        .padding(vertical = 8.dp)
                        .clickNoRipple { onSelected(child) }

                    Text(
                        text = child.name,
                        modifier = itemModifier,
                        fontSize = 14.sp,
                        color = if (isSelected) MaterialTheme.colorScheme.primary else fontTitleColor,
                        textAlign = TextAlign.Center
                    )
                }
                // 增加 Spacer 不然就會填滿整個 Row
                val totlaItems = filter.children.size
                // This is the same padding rule as the single-filter overload, applied to each
                // group on its own, so every group starts on a fresh row.
                if (totlaItems % sizeInRow != 0) {
                    repeat(sizeInRow - (totlaItems % sizeInRow)) { Spacer(Modifier.weight(1f)) }
                }
            }
        }
    }
}

/**
 * Shows one filter group in a lazily composed grid whose rows scroll inside the 300dp cap. Drawing
 * and selection of each cell are left to FilterBodyScrollItem.
 */
@Composable
fun FilterBodyScroll(
    filter: FilterEntityV2?,
    selectedItem: FilterItemEntityV2?,
    isShowLabel: Boolean = true,
    sizeInRow: Int = 3,
    onSelected: (FilterItemEntityV2) -> Unit,
) {
    // heightIn caps the Column, not the grid alone. The 16dp header spacer and the label use part
    // of the 300dp, and the grid scrolls within what is left.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = 300.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // header
        Spacer(Modifier.height(16.dp))
        if (isShowLabel) {
            Text(
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
                text = filter?.name ?: "-",
                color = fontTitleColor,
                fontSize = 16.sp
            )
        }

        // body
        LazyVerticalGrid(
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
            columns = GridCells.Fixed(sizeInRow),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // A null filter becomes an empty list, so the grid composes no cells rather than
            // failing.
            val children = filter?.children ?: listOf()
            // The FilterBodyScrollItem call returns a value that is then invoked with this grid
            // item scope and the index. The index therefore selects the child from the full
            // children list passed in.
            items(children.size) { index ->
                FilterBodyScrollItem(
                    items = children,
                    selectedItem = selectedItem,
                    onSelected = onSelected,
                )(this, index)
            }
        }
    }
}

/**
 * Shows every filter that has children in one shared grid. GridItemContent decides each cell's
 * look against the selectedItems list. No label text appears unless isShowLabel is set.
 */
@Composable
fun FilterBodyScroll(
    filters: List<FilterEntityV2>,
    selectedItems: List<FilterItemEntityV2>,
    isShowLabel: Boolean = true,
    sizeInRow: Int = 3,
    onSelected: (FilterItemEntityV2) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = 300.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // header
        Spacer(Modifier.height(16.dp))

        // body
        LazyVerticalGrid(
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
            columns = GridCells.Fixed(sizeInRow),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // All groups feed the same LazyVerticalGrid, so rows are not split by group on their
            // own.
            filters.filterNotNull().filter { it.children.isNotEmpty() }.forEach { filter ->
                if (isShowLabel) {
                    // A label spans all sizeInRow columns, so it sits on its own line and the next
                    // group's chips begin a new row. With isShowLabel false, groups flow together.
                    // For example, with sizeInRow 3, groups of 4 and 2 give the rows A1 A2 A3 / A4
                    // B1 B2.
                    item(span = { GridItemSpan(sizeInRow) }) {
                        Text(
                            text = filter.name,
                            color = fontTitleColor,
                            fontSize = 16.sp
                        )
                    }
                }
                val children = filter.children
                // The children are captured per group, so each index refers to a position inside
                // that group's list only.
                items(children.size) { index ->
                    GridItemContent(
                        items = children,
                        selectedItems = selectedItems,
                        onSelected = onSelected,
                    )(this, index)
                }
            }
        }
    }
}

/**
 * Highlights at most one chip per group, even when selectedItems holds several entries for the
 * same group.
 */
@Deprecated(message = "use filter body")
@Composable
fun FilterBodyOld(
    modifier: Modifier = Modifier,
    filters: List<FilterEntityV2>,
    selectedItems: List<FilterItemEntityV2>,
    isShowLabel: Boolean = true,
    sizeInRow: Int = 3,
    onSelected: (FilterItemEntityV2) -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        filters.filterNotNull().filter { it.children.isNotEmpty() }.forEach { item ->
            if (isShowLabel) {
                Text(
                    text = item.name,
                    color = fontTitleColor,
                    fontSize = 16.sp
                )
            }
            // This takes the first selected entry whose parentID equals this group's id; chips are
            // then matched against it by id alone. Later entries with the same parentID are
            // ignored.
            val selected = selectedItems.filterNotNull().firstOrNull { it.parentID == item.id }

            FlowRow(
                modifier = Modifier.wrapContentHeight(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                maxItemsInEachRow = sizeInRow
            ) {
                // The chips here use the same styling and click handling as the FlowRow variants
                // above.
                item.children.forEach { child ->
                    val isSelected = (selected != null && child.id == selected.id)
                    val itemModifier = Modifier
                        .weight(1f)
                        .background(
                            color = if (isSelected) MaterialTheme.colorScheme.primaryContainer else whiteF7,
                            shape = CircleShape
                        )
                        .border(
                            width = 0.5.dp,
                            color = if (isSelected) MaterialTheme.colorScheme.primary else Color.Unspecified,
                            shape = CircleShape
                        )
                        .padding(vertical = 8.dp)
                        .clickNoRipple { onSelected(child) }

                    Text(
                        text = child.name,
                        modifier = itemModifier,
                        fontSize = 14.sp,
                        color = if (isSelected) MaterialTheme.colorScheme.primary else fontTitleColor,
                        textAlign = TextAlign.Center
                    )
                }
                // 增加 Spacer 不然就會填滿整個 Row
                val totlaItems = item.children.size
                // Pads the last row exactly as the other FlowRow variants do. sizeInRow must again
                // be positive.
                if (totlaItems % sizeInRow != 0) {
                    repeat(sizeInRow - (totlaItems % sizeInRow)) { Spacer(Modifier.weight(1f)) }
                }
            }
        }
    }
}

/**
 * Shows every filter that has children with a single highlighted chip. The chip must match
 * selectedItem on both parentID and id, so equal ids in different groups do not collide.
 */
@Composable
fun FilterBody(
    filters: List<FilterEntityV2>,
    selectedItem: FilterItemEntityV2?,
    isShowLabel: Boolean = true,
    sizeInRow: Int = 3,
    onSelected: (FilterItemEntityV2) -> Unit,
) {
    // verticalScroll inside a 300dp cap makes the whole list of groups scroll together. Because
    // this is a plain Column, every group and chip is composed up front.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = 300.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Empty groups are dropped before rendering, as in the other multi-filter variants.
        filters.filterNotNull().filter { it.children.isNotEmpty() }.forEach { filter ->
            if (isShowLabel) {
                Text(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    text = filter.name,
                    color = fontTitleColor,
                    fontSize = 16.sp
                )
            }
            // There is no arrangement spacing on this Column. The gap between a label and its
            // chips, and between groups, comes from this 16dp padding on every side.
            FlowRow(
                modifier = Modifier.padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                maxItemsInEachRow = sizeInRow
            ) {
                // Comparing parentID first keeps selection limited to the group the selected item
                // belongs to.
                filter.children.forEach { child ->
                    val isSelected = selectedItem != null
                        && child.parentID == selectedItem.parentID
                        && child.id == selectedItem.id
                    val itemModifier = Modifier
                        .weight(1f)
                        .background(
                            color = if (isSelected) MaterialTheme.colorScheme.primaryContainer else whiteF7,
                            shape = CircleShape
                        )
                        .border(
                            width = 0.5.dp,
                            color = if (isSelected) MaterialTheme.colorScheme.primary else Color.Unspecified,
                            shape = CircleShape
                        )
                        .padding(vertical = 8.dp)
                        .clickNoRipple { onSelected(child) }
                    Text(
                        modifier = itemModifier,
                        text = child.name,
                        color = if (isSelected) MaterialTheme.colorScheme.primary else fontTitleColor,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                }
                // 增加 Spacer 不然就會填滿整個 Row
                val totlaItems = filter.children.size
                // With 5 children and sizeInRow 3, 5 % 3 = 2, so one spacer is added and the last
                // row stays split into thirds.
                if (totlaItems % sizeInRow != 0) {
                    repeat(sizeInRow - (totlaItems % sizeInRow)) { Spacer(Modifier.weight(1f)) }
                }
            }
        }
    }

}
