/*
 * Draws one selectable filter option as a centered, pill-shaped text cell whose fill, outline and
 * text color depend on whether its id appears among the selected items. filterChildItem wraps its
 * single child in a one-element list and invokes the content class at index 0, so the lookup by
 * index always finds that child. Taps pass the item to onSelect and show no ripple. The selection
 * state stays with the caller, so the cell only changes color once the caller passes back an
 * updated selected list.
 */
package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF7

/**
 * Holds the options, the current selection (nulls allowed) and the enclosing column scope, whose
 * weight modifier sizes each cell.
 */
private class FilterMaskBodyItemContent(
    val items: List<FilterItemEntityV2>,
    val tempItems: List<FilterItemEntityV2?>,
    val column: ColumnScope,
    val onSelect: (FilterItemEntityV2) -> Unit,
) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        // Matching is by id, so a different instance with the same id still counts as selected;
        // the id list is rebuilt on every recomposition.
        val isSelected = item.id in tempItems.map { it?.id }

        val bgColor = if (isSelected) {
            MaterialTheme.colorScheme.primaryContainer
        } else {
            whiteF7
        }
        val strokeColor = if (isSelected) {
            MaterialTheme.colorScheme.primary
        } else {
            Color.Unspecified
        }
        val fontColor = if (isSelected) {
            MaterialTheme.colorScheme.primary
        } else {
            fontTitleColor
        }

        // Background and border come before padding, so the pill covers the 8.dp vertical padding.
        // The clickable comes after the padding, so it only receives taps inside the padded-in
        // text area.
        Text(
            text = item.name,
            modifier = with(column) { Modifier.weight(1F) }
                .background(bgColor, CircleShape)
                .border(0.5.dp, strokeColor, CircleShape)
                .padding(vertical = 8.dp)
                .composed {
                    // Click without a ripple indication
                    clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = { onSelect(item) },
                    )
                },
            color = fontColor,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * One option of a filter in the mask's grid, drawn as FilterMaskBodyItemContent draws it.
 */
@Composable
internal fun LazyGridItemScope.filterChildItem(
    child: FilterItemEntityV2,
    selectedItems: List<FilterItemEntityV2?>,
    column: ColumnScope,
    onSelect: (FilterItemEntityV2) -> Unit,
) = FilterMaskBodyItemContent(listOf(child), selectedItems, column, onSelect)(this, 0)
