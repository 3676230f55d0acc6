package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jalrenex.lib.entity.FilterItemEntity
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.themeColorSecondary
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.ui.widget.TextView

/**
 * Builds one grid row as a lazy-list item with exactly spanCount equal-weight cells. Only the
 * first spanCount entries of filterList are shown, and any extra entries are ignored.
 */
fun filterPerformanceGridItem(
	itemSpace: Float,
	spanCount: Int,
	filterList: List<FilterItemEntity>,
	onSelected: (Int, Int) -> Unit,
): @Composable LazyItemScope.() -> Unit = {
	Row(
		modifier = Modifier.fillMaxWidth(),
		verticalAlignment = Alignment.Top,
		horizontalArrangement = Arrangement.spacedBy(itemSpace.dp)
	) {
		// Every cell, filled or empty, takes weight 1f, so with three columns each cell gets a
		// third of the width after spacing.
		repeat(spanCount) { index ->
			if (index <= filterList.lastIndex) {
				// Selected and unselected cells share the same weight and height, so a change in
				// selection never moves the layout.
				filterList[index].let { item ->
					TextView(
						text = item.name,
						modifier = (
							if (item.isSelected) Modifier
								.weight(1f)
								.height(34.dp)
								.background(themeColorSecondary, CircleShape)
								.border(width = 1.dp, color = themeColor, shape = CircleShape)
							else Modifier
								.weight(1f)
								.height(34.dp)
								.background(whiteF7, CircleShape)
							)
							.then(with(FilterPerformanceGridItemClickable(onSelected, item)) { Modifier.invoke() }),
						color = if (item.isSelected) themeColor else Color.Unspecified,
						fontSize = 12.sp
					)
				}
			// Empty cells keep a short last row aligned with the grid
			} else Spacer(Modifier.weight(1f))
		}
	}
}
