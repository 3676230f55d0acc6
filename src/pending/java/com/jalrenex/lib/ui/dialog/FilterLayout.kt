package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.entity.FilterEntity
import com.jalrenex.lib.ui.fontBlack
import com.jalrenex.lib.ui.widget.SelectorItem
import com.jalrenex.lib.util.extension.toGridList

/**
 * The filter groups one under another, each its name over its items [spanCount] to a row. Not
 * lazy, so it can sit in a scrolling column. A tap reports the item's parentID and id.
 */
@Composable
fun FilterLayout(
    modifier: Modifier = Modifier,
    filterList: List<FilterEntity>,
    spanCount: Int = 3,
    clickFilter: (parentID: Int, itemID: Int) -> Unit,
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(16.dp)) {
        filterList.forEach { filter ->
            Text(text = filter.name, color = fontBlack, fontSize = 16.sp)
            filter.filterItemList.toGridList(spanCount).forEach { row ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    row.forEach { item ->
                        SelectorItem(
                            modifier = Modifier.weight(1f).height(34.dp),
                            parentID = item.parentID,
                            childID = item.id,
                            content = item.name,
                            isSelected = item.isSelected,
                            onClick = clickFilter
                        )
                    }
                    // a short last row keeps the cells the same width as full rows
                    repeat(spanCount - row.size) { Spacer(modifier = Modifier.weight(1f)) }
                }
            }
        }
    }
}
