/*
 * Renders a filter's child items as wrapping chips and reports taps back to the caller.
 * FilterFlowRow lays the children out in a FlowRow and hands each one to the private Item. Item
 * draws a filled primary chip when selected and an outlined chip otherwise.
 */
package com.jalrenex.lib.ui.filter

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.colorLine

@Composable
fun FilterFlowRow(
    modifier: Modifier = Modifier,
    filter: FilterEntityV2?,
    selectedItem: FilterItemEntityV2?,
    onSelected: (FilterItemEntityV2) -> Unit,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    maxItemsInEachRow: Int = Int.MAX_VALUE
) {
    FlowRow(
        modifier = modifier,
        horizontalArrangement = horizontalArrangement,
        verticalArrangement = verticalArrangement,
        maxItemsInEachRow = maxItemsInEachRow
    ) {
        // A null filter or null children list renders an empty row. Selection is matched by id, so
        // every child sharing the selected id is highlighted, and none is if no id matches.
        filter?.children?.forEach {
            // Keying remember on onSelected keeps the same wrapper lambda until the caller passes
            // a different callback.
            Item(selectedItem?.id == it.id, it, remember(onSelected) { { item -> onSelected(item) } })
        }
    }
}

@Composable
private fun Item(
    isSelected: Boolean,
    item: FilterItemEntityV2,
    onClick: (FilterItemEntityV2) -> Unit
) {
    Text(
        item.name,
        modifier = Modifier
            .widthIn(min = 38.dp)
            .then(if (isSelected) Modifier.background(MaterialTheme.colorScheme.primary, RoundedCornerShape(4.dp))
            else Modifier.border(0.5.dp, colorLine, RoundedCornerShape(4.dp)))
            .padding(horizontal = 4.dp, vertical = 8.dp)
            .clickIntervalNoRipple {
                // The tapped item itself is reported, not its position.
                onClick(item)
            },
        color = if (isSelected) Color.White else MaterialTheme.typography.titleMedium.color,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.titleMedium
    )

}
