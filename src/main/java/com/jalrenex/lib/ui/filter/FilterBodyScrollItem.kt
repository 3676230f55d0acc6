/*
 * Draws one selectable filter entry in a lazy grid as a full-width pill of centered text, reading
 * the entry at the given index from items. Its id is compared with selectedItem, and a match
 * switches the fill, border and text to the theme's primary colors. A tap goes through
 * FilterBodyScrollClickNoRipple to onSelected without a ripple.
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
 * 筛选Item
 */
class FilterBodyScrollItem(
    private val items: List<Any>,
    private val selectedItem: FilterItemEntityV2?,
    private val onSelected: (FilterItemEntityV2) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        // The index must be valid for items, and the entry there must be a FilterItemEntityV2.
        // Otherwise the lookup or the cast throws.
        val item = items[index] as FilterItemEntityV2
        // Entries match by id rather than identity, so ids 3 and 3 highlight while 3 and 4 do not.
        // A null selectedItem highlights nothing.
        val selected = selectedItem != null && item.id == selectedItem.id
        // Background and border share CircleShape so the 0.5 dp outline follows the pill edge. The
        // text color tracks the same selected flag as the fill.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = if (selected) MaterialTheme.colorScheme.primaryContainer else WhiteF7,
                    shape = CircleShape
                )
                .border(
                    0.5.dp,
                    color = if (selected) MaterialTheme.colorScheme.primary else Color.Unspecified,
                    CircleShape
                )
                .padding(vertical = 8.dp)
                // the factory is handed to composed as the lowered composable lambda it implements
                .composed(
                    factory = FilterBodyScrollClickNoRipple(
                        onSelected,
                        item,
                    ) as (@Composable Modifier.() -> Modifier)
                ),
            text = item.name,
            color = if (selected) MaterialTheme.colorScheme.primary else FontTitleColor,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
    }
}
