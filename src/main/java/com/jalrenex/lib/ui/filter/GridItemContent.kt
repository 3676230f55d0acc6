/*
 * Draws one filter option in a lazy grid as a centred, pill-shaped label, picked from items by
 * index. On every composition it checks whether the item is in selectedItems, and that one result
 * sets the background, border and text colours together. Tapping the label passes the item to
 * onSelected through ScrollClickNoRipple, which adds a click with no ripple.
 */
package com.jalrenex.lib.ui.filter

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.ui.FontTitleColor
import com.jalrenex.lib.ui.WhiteF7

/**
 * 过滤器网格项内容类
 */
class GridItemContent(
    private val items: List<FilterItemEntityV2>,
    private val selectedItems: List<FilterItemEntityV2?>,
    private val onSelected: (FilterItemEntityV2) -> Unit,
) {
    @Composable
    operator fun invoke(itemScope: LazyGridItemScope, index: Int) {
        // index must be inside the bounds of items, or this lookup throws.
        val item = items[index]
        // Nulls in selectedItems are skipped, and matching uses the item's equals, so an equal
        // copy also counts as selected.
        val isSelected = selectedItems.filterNotNull().contains(item)
        val modifier = Modifier
            .fillMaxWidth()
            .background(
                color = if (isSelected)
                    MaterialTheme.colorScheme.primaryContainer
                else
                    WhiteF7,
                shape = CircleShape,
            )
            .border(
                width = 0.5.dp,
                color = if (isSelected)
                    MaterialTheme.colorScheme.primary
                else
                    Color.Unspecified,
                shape = CircleShape,
            )
            .padding(vertical = 8.dp)
            .composed {
                // Inside composed, the remembered interaction source belongs to this modifier's
                // own composition, and a click hands item to onSelected.
                ScrollClickNoRipple(onSelected, item)(this)
            }
        val name = item.name
        val textColor = if (isSelected)
            MaterialTheme.colorScheme.primary
        else
            FontTitleColor
        Text(
            text = name,
            modifier = modifier,
            color = textColor,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
        )
    }
}
