/*
 * Draws one filter option as a full-width, 34 dp tall pill inside a lazy grid cell, styled by the
 * item's selection flag. The class is itself a composable grid-item lambda. Its invoke picks a
 * modifier, then draws the item's name with a click modifier built from the same item and the
 * selection callback.
 */
package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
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
 * @Description UI 筛选器主页内容-Item
 */
internal class FilterGridItemContent(
    private val item: FilterItemEntity, private val onSelected: (
        parentID: Int, id: Int
    ) -> Unit
) : @Composable (LazyGridItemScope.() -> Unit) {
    @Composable
    override fun LazyGridItemScope.invoke() {
        // Comparing with == true treats a null isSelected as unselected.
        val modifier: Modifier = if (item.isSelected == true) {
            // When selected, the pill gets the secondary theme fill plus a 1 dp theme-colored
            // border, both clipped to a circle shape.
            Modifier
                .fillMaxWidth()
                .height(34.dp)
                .background(themeColorSecondary, CircleShape)
                .border(1.dp, themeColor, CircleShape)
        } else {
            // When unselected, the pill gets a light fill and no border, at the same 34 dp height.
            Modifier
                .fillMaxWidth()
                .height(34.dp)
                .background(whiteF7, CircleShape)
        }

        // The text color uses the same null-as-false check and passes Color.Unspecified instead of
        // a concrete color when the item is unselected.
        TextView(
            text = item.name,
            fontColor = if (item.isSelected == true) themeColor else Color.Unspecified,
            fontSize = 12.sp,
            modifier = modifier.composed(factory = FilterLazyGridItemClickable(onSelected, item))
        )
    }

}
