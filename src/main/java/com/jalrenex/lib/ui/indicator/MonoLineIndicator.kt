/*
 * Draws a horizontal segmented selector from a filter's children, with one tappable text cell per
 * child inside a rounded 4dp border and thin dividers between cells. The selected cell is found by
 * matching ids against the item passed in. Taps only report the child through the callback, so the
 * caller owns the selection and must pass the new item back for the highlight to move.
 */
package com.jalrenex.lib.ui.indicator

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.VerticalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF5

@Composable
fun MonoLineIndicator(
    modifier: Modifier = Modifier,
    filter: FilterEntityV2?,
    selectedItem: FilterItemEntityV2?,
    onSelected: (FilterItemEntityV2) -> Unit,
) {
    Row(
        modifier = modifier
            .height(IntrinsicSize.Min)
            .border(
                width = 0.5.dp,
                color = colorLine,
                shape = RoundedCornerShape(4.dp)
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // A null filter or null children leaves only the empty bordered row.
        filter?.children?.let { children ->
            children.forEachIndexed { index, filterItemEntityV2 ->
                val isFirst = index == 0
                val isLast = index == children.lastIndex
                // Matching by id means an equal-id instance still highlights, and a null selection
                // highlights nothing.
                val isSelected = selectedItem != null && filterItemEntityV2.id == selectedItem.id
                // The corners match the outer 4dp border so the highlight stays inside it. With
                // three children, index 0 gets the start corners, index 2 the end corners and
                // index 1 a rectangle. With one child, isFirst wins, so only its start corners are
                // rounded.
                val shape = when {
                    isFirst -> RoundedCornerShape(
                        topStart = 4.dp,
                        bottomStart = 4.dp
                    )

                    isLast -> RoundedCornerShape(
                        topEnd = 4.dp,
                        bottomEnd = 4.dp
                    )

                    else -> RectangleShape
                }
                Text(
                    text = filterItemEntityV2.name,
                    modifier = Modifier
                        .fillMaxHeight()
                        .widthIn(min = 70.dp)
                        .then(
                            if (isSelected) {
                                // The background comes before the padding, so the highlight also
                                // covers the padded area.
                                Modifier.background(whiteF5, shape)
                            } else {
                                Modifier
                            }
                        )
                        .padding(horizontal = 4.dp, vertical = 6.dp)
                        .clickNoRipple { onSelected(filterItemEntityV2) },
                    color = if (isSelected) {
                        fontTitleColor
                    } else {
                        fontContentColor
                    },
                    fontSize = 14.sp,
                    fontWeight = if (isSelected) {
                        FontWeight.Medium
                    } else {
                        FontWeight.Normal
                    },
                    textAlign = TextAlign.Center
                )
                // Dividers go only between cells, so n children give n-1 dividers.
                if (!isLast) {
                    VerticalDivider(
                        modifier = Modifier
                            .fillMaxHeight()
                            .width(0.5.dp),
                        thickness = 0.5.dp,
                        color = colorLine
                    )
                }
            }
        }
    }
}
