/*
 * Composable filter controls that hold no selection state of their own: the caller passes in the
 * current selection or sort, and taps are reported back through callbacks so the caller can update
 * it. One control lays out a filter's children as a horizontally scrolling row of fixed-width text
 * buttons and highlights the matching one. The other two draw a compact grey rounded box with a
 * one-line label and an icon, and pass a tap to onClick.
 */
package com.jalrenex.lib.ui.wrapper

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.R
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.enums.Sort
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF5

@Composable
fun LineButtonSelector(
    modifier: Modifier = Modifier,
    filter: FilterEntityV2?,
    selectedItem: FilterItemEntityV2?,
    onSelected: (FilterItemEntityV2) -> Unit
) {
    // IntrinsicSize.Min gives fillMaxHeight on each button a definite height, the tallest
    // button's. This keeps every border the same height when one name wraps inside the fixed 68dp
    // width.
    Row(
        modifier = modifier
            .height(IntrinsicSize.Min)
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // The spacers at both ends sit inside the scrolling row, so the 16dp inset scrolls away
        // with the content.
        Spacer(modifier = Modifier.width(16.dp))
        // When filter or children is null, only the two spacers are drawn. Selection matches by
        // id, so selectedItem need not be the same instance as a child, and a null selectedItem
        // highlights nothing.
        filter?.children?.forEachIndexed { index, entity: FilterItemEntityV2 ->
            val selected = selectedItem != null && entity.id == selectedItem.id
            // First and last buttons round their outer corners so the row reads as one segmented control
            val shape: Shape = when (index) {
                // The index-0 branch is checked first. With three children, index 0 rounds its
                // start corners, index 2 rounds its end corners and index 1 stays square.
                0 -> RoundedCornerShape(topStart = 4.dp, bottomStart = 4.dp)
                // A single child would match both branches. The border below replaces the shape
                // with a fully rounded one in that case.
                filter.children.lastIndex -> RoundedCornerShape(topEnd = 4.dp, bottomEnd = 4.dp)
                else -> RectangleShape
            }
            // The border comes before the padding, so it is drawn around the full 68dp cell and
            // the text sits 4dp/8dp inside it. There is no maxLines, so long names wrap.
            val baseModifier = Modifier
                .fillMaxHeight()
                .width(68.dp)
                .border(
                    width = 0.5.dp,
                    color = if (selected) MaterialTheme.colorScheme.primary else colorLine,
                    shape = if (filter.children.size == 1) RoundedCornerShape(4.dp) else shape
                )
                .padding(horizontal = 4.dp, vertical = 8.dp)
                .clickNoRipple {
                    onSelected(entity)
                }
            Text(
                modifier = baseModifier,
                text = entity.name,
                color = if (selected) MaterialTheme.colorScheme.primary else fontTitleColor,
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
        }
        Spacer(modifier = Modifier.width(16.dp))
    }
}

/**
 * A sort header showing name with an icon for the current direction. Tapping it only calls
 * onClick; cycling the Sort value is left to the caller.
 */
@Composable
fun DropdownSorter(
    modifier: Modifier = Modifier,
    name: String,
    sort: Sort?,
    onClick: () -> Unit
) {
    Row(
        modifier = modifier
            .clickNoRipple(onClick = onClick)
            .background(color = whiteF5, shape = RoundedCornerShape(4.dp))
            .padding(horizontal = 8.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the label the width left after the icon and the 8dp gap, and a long
        // name ends in an ellipsis.
        Text(
            text = name,
            modifier = Modifier.weight(1f),
            color = fontContentColor,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // A null sort, or any value other than ASC or DESC, shows the default icon. The
        // Unspecified tint keeps each drawable's own colours.
        Icon(
            painter = painterResource(
                id = when (sort) {
                    Sort.ASC -> R.drawable.ic_sort_asc_tch
                    Sort.DESC -> R.drawable.ic_sort_desc_tch
                    else -> R.drawable.ic_sort_def
                }
            ),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = Color.Unspecified
        )
    }
}

/**
 * A closed-dropdown look for a filter value. Opening the list is left to the onClick handler.
 */
@Composable
fun DropdownSelector(
    modifier: Modifier = Modifier,
    selectedItem: FilterItemEntityV2?,
    onClick: () -> Unit
) {
    Row(
        modifier = modifier
            .clickNoRipple(onClick = onClick)
            .background(color = whiteF5, shape = RoundedCornerShape(4.dp))
            .padding(horizontal = 8.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null selection shows "-" so the box keeps its height and position.
        Text(
            text = selectedItem?.name ?: "-",
            modifier = Modifier.weight(1f),
            color = fontContentColor,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // Unlike the sort icon, this arrow is tinted to match the label colour.
        Icon(
            painter = painterResource(id = R.drawable.ic_arrow_spinner_down),
            contentDescription = null,
            modifier = Modifier.size(8.dp),
            tint = fontContentColor
        )
    }
}
