/*
 * Renders filter pickers in Compose: a lazy grid covering many filter sections with one chosen
 * item per section, two single-choice groups, and a multi-choice group. Each picker draws every
 * child item as a centered pill-shaped Text. A selected item gets the primary container background
 * and a thin primary border, and an unselected one gets the whiteF7 background. Selection is owned
 * by the caller and passed in, and taps go out through onSelected with the tapped
 * FilterItemEntityV2, so a highlight changes only after the caller recomposes with new selection.
 * The FlowRow-based groups pad their last row with weighted spacers.
 */
package com.jalrenex.lib.ui.filter

import com.jalrenex.lib.ui.clickNoRipple
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.ui.whiteF7

/**
 * Grid of filter sections. Each section shows its name as a full-width header followed by its items;
 * [selectedIDs] holds one (parent ID, item ID) pair per section.
 */
@Composable
fun FilterGridLayout(
    modifier: Modifier = Modifier,
    selectedIDs: List<Pair<Int, Int>>,
    filterList: List<FilterEntityV2>,
    onSelected: (FilterItemEntityV2) -> Unit,
    maxSpan: Int = 3,
    itemSpace: Dp = 12.dp
) {
    // The grid has maxSpan equal columns. Headers span all of them, and each child spans
    // facet.spanCount. For example, with maxSpan 3, a spanCount of 1 puts three items on a row and
    // a spanCount of 3 puts one.
    LazyVerticalGrid(
        columns = GridCells.Fixed(maxSpan),
        modifier = modifier,
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalArrangement = Arrangement.spacedBy(itemSpace)
    ) {
        // Each facet adds one header item and then one item per child to the same grid, so
        // sections follow each other in filterList order.
        filterList.forEach { facet ->
            item(span = { GridItemSpan(maxSpan) }) {
                // The header always takes the full row, whatever the section's spanCount.
                Text(
                    text = facet.name,
                    style = MaterialTheme.typography.titleMedium
                )
            }

            // The items block receives a position from 0 to children.size - 1, which indexes
            // facet.children.
            items(
                span = { GridItemSpan(facet.spanCount) },
                count = facet.children.size,
            ) {
                val childItem = facet.children[it]
                // The it inside find is a selectedIDs pair, not the item position. Only the first
                // pair whose parent ID matches counts. For example, with selectedIDs [(5, 12)],
                // the child with parentID 5 and id 12 is highlighted. A child with parentID 6
                // finds no pair, so null?.second compares as null and nothing in that section is
                // highlighted.
                val sectionSelectedID = selectedIDs.find { it.first == childItem.parentID }
                val isSelected = sectionSelectedID?.second == childItem.id

                // This local modifier shadows the function parameter, which was already used by
                // the grid. The selected pill has no click handler, so tapping the chosen item
                // does nothing. Background comes before padding, so the pill also covers the 8dp
                // vertical padding.
                val modifier = if (isSelected) {
                    Modifier
                        .fillMaxWidth()
                        .background(
                            MaterialTheme.colorScheme.primaryContainer,
                            CircleShape
                        )
                        .border(
                            0.5.dp,
                            MaterialTheme.colorScheme.primary,
                            CircleShape
                        )
                        .padding(vertical = 8.dp)
                } else {
                    // Only unselected items report taps, passing childItem to onSelected through
                    // clickNoRipple.
                    Modifier
                        .fillMaxWidth()
                        .background(
                            whiteF7,
                            CircleShape
                        )
                        .padding(vertical = 8.dp)
                        .clickNoRipple(onSelected, childItem)
                }

                // Unselected text takes its color from the titleSmall style, while the text itself
                // is drawn in bodySmall.
                Text(
                    text = childItem.name,
                    modifier = modifier,
                    color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.typography.titleSmall.color,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

/**
 * Single-choice group for one filter; [selectedItem] is highlighted and only unselected items are clickable.
 * Rows are padded with spacers so every item keeps the same width.
 */
@Composable
fun FilterGroup(
    modifier: Modifier = Modifier,
    filter: FilterEntityV2?,
    selectedItem: FilterItemEntityV2?,
    isShowLabel: Boolean = true,
    isShowDesc: Boolean = true,
    columnCount: Int = 3,
    onSelected: (FilterItemEntityV2) -> Unit
) {
    // Lays out a header row above the item rows, with 12dp between them.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // When filter is null, the label shows "-".
            if (isShowLabel) {
                Text(
                    text = filter?.name ?: "-",
                    style = MaterialTheme.typography.titleMedium,
                )
            }

            // A null filter counts as blank here, so no description is shown for it.
            if (isShowDesc && !filter?.desc.isNullOrBlank()) {
                Text(
                    text = filter?.desc ?: "",
                    style = MaterialTheme.typography.bodyMedium,
                )
            }

        }

        // maxItemsInEachRow breaks items into rows of columnCount. Each item's weight(1f) then
        // splits its row's width equally among them.
        FlowRow(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
            maxItemsInEachRow = columnCount,
        ) {
            // A null filter or a null children list leaves the item area empty.
            if (filter?.children != null) {
                filter.children.forEach {
                    // Matching uses the equals of FilterItemEntityV2, not the id. selectedItem
                    // must therefore equal one of the children, and a null selectedItem highlights
                    // nothing.
                    val isSelected = it == selectedItem

                    val modifier = if (isSelected) {
                        Modifier
                            .weight(1f)
                            .background(
                                MaterialTheme.colorScheme.primaryContainer,
                                CircleShape
                            )
                            .border(
                                0.5.dp,
                                MaterialTheme.colorScheme.primary,
                                CircleShape
                            )
                            .padding(vertical = 8.dp)
                    } else {
                        Modifier
                            .weight(1f)
                            .background(
                                whiteF7,
                                CircleShape
                            )
                            .padding(vertical = 8.dp)
                            .clickNoRipple(onSelected, it)
                    }

                    // Unselected text here takes the titleMedium style color, unlike the other
                    // pickers, which use titleSmall.
                    Text(
                        text = it.name,
                        modifier = modifier,
                        color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.typography.titleMedium.color,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodySmall
                    )
                }

                // Fills the last row with spacers so its items keep the same width as full rows.
                // For example, 7 children with columnCount 3 leaves 7 rem 3 = 1 item on the last
                // row, so 2 spacers follow. columnCount must be nonzero, since rem by zero throws.
                // The !! holds because of the null check above.
                if (filter?.children?.size?.rem(columnCount) != 0) {
                    repeat(columnCount - filter?.children?.size?.rem(columnCount)!!) {
                        Spacer(Modifier.weight(1f))
                    }
                }
            }
        }
    }
}

/**
 * Single-choice group for one filter, where the selection is given by the item ID.
 */
@Composable
fun FilterGroup(
    modifier: Modifier = Modifier,
    selectedID: Int?,
    entity: FilterEntityV2,
    isShowLabel: Boolean = true,
    isShowDesc: Boolean = true,
    columnCount: Int = 3,
    onSelected: (FilterItemEntityV2) -> Unit
) {
    // Same layout as the item-based group, but entity is non-null, so the label and description
    // need no fallbacks.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            if (isShowLabel) {
                Text(
                    text = entity.name,
                    style = MaterialTheme.typography.titleMedium,
                )
            }

            // The description shows only when isShowDesc is set and desc has non-whitespace text.
            if (isShowDesc && entity.desc.isNotBlank()) {
                Text(
                    text = entity.desc,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }

        }

        FlowRow(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
            maxItemsInEachRow = columnCount,
        ) {
            entity.children.forEach {
                // Matches on id alone, so a different instance with the same id is still
                // highlighted. A null selectedID matches no item.
                val isSelected = it.id == selectedID

                val modifier = if (isSelected) {
                    Modifier
                        .weight(1f)
                        .background(
                            MaterialTheme.colorScheme.primaryContainer,
                            CircleShape
                        )
                        .border(
                            0.5.dp,
                            MaterialTheme.colorScheme.primary,
                            CircleShape
                        )
                        .padding(vertical = 8.dp)
                } else {
                    // As in the other single-choice group, only unselected items are clickable, so
                    // tapping the current choice sends nothing.
                    Modifier
                        .weight(1f)
                        .background(
                            whiteF7,
                            CircleShape
                        )
                        .padding(vertical = 8.dp)
                        .clickNoRipple(onSelected, it)
                }

                Text(
                    text = it.name,
                    modifier = modifier,
                    color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.typography.titleSmall.color,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall
                )
            }

            // For example, 5 children with columnCount 3 gives 5 rem 3 = 2 items on the last row,
            // so one spacer follows. With 6 children, none are added.
            if (entity.children.size.rem(columnCount) != 0) {
                repeat(columnCount - entity.children.size.rem(columnCount)) {
                    Spacer(Modifier.weight(1f))
                }
            }
        }
    }
}

/**
 * Multi-choice group for one filter; items whose ID is in [selectedItems] are highlighted.
 */
@Composable
fun FilterMultiGroup(
    modifier: Modifier = Modifier,
    filter: FilterEntityV2?,
    selectedItems: Set<FilterItemEntityV2>?,
    columnCount: Int = 3,
    onSelected: (FilterItemEntityV2) -> Unit
) {
    // The header row here always shows the label, and it sits 16dp above the items rather than
    // 12dp.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = filter?.name ?: "-",
                style = MaterialTheme.typography.titleMedium,
            )

            // The description appears whenever it is non-blank; there is no flag to hide it.
            if (!filter?.desc.isNullOrBlank()) {
                Text(
                    text = filter?.desc ?: "",
                    style = MaterialTheme.typography.bodyMedium,
                )
            }

        }

        // With a null filter, only the "-" header is drawn.
        if (filter != null) {
            FlowRow(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                maxItemsInEachRow = columnCount,
            ) {
                filter.children.forEach {
                    // Membership is by id, scanning selectedItems once per child after dropping
                    // null entries. A null set counts as nothing selected.
                    val isSelected = selectedItems?.filterNotNull()?.any { item ->
                        item.id == it.id
                    } ?: false

                    // Unlike the single-choice groups, the selected pill keeps its click handler.
                    val modifier = if (isSelected) {
                        Modifier
                            .weight(1f)
                            .background(
                                MaterialTheme.colorScheme.primaryContainer,
                                CircleShape
                            )
                            .border(
                                0.5.dp,
                                MaterialTheme.colorScheme.primary,
                                CircleShape
                            )
                            .padding(vertical = 8.dp)
                            .clickNoRipple(onSelected, it)
                    } else {
                        // Selected and unselected items both report taps through onSelected, so
                        // the caller can add or remove an item.
                        Modifier
                            .weight(1f)
                            .background(
                                whiteF7,
                                CircleShape
                            )
                            .padding(vertical = 8.dp)
                            .clickNoRipple(onSelected, it)
                    }

                    // Text color follows the same selected or unselected split as the pill
                    // background.
                    Text(
                        text = it.name,
                        modifier = modifier,
                        color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.typography.titleSmall.color,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodySmall
                    )
                }

                // For example, 4 children with columnCount 3 leaves 1 item on the last row, so 2
                // weighted spacers follow. With columnCount 4 there is no remainder and no spacers
                // are added.
                if (filter.children.size.rem(columnCount) != 0) {
                    repeat(columnCount - filter.children.size.rem(columnCount)) {
                        Spacer(Modifier.weight(1f))
                    }
                }
            }
        }
    }
}
