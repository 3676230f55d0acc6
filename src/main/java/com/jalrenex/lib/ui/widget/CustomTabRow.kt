/*
 * Builds fixed tab rows. The row measures its tabs at equal widths, records each tab's left edge
 * and width, and hands that list to the indicator. The defaults animate the indicator to the
 * selected tab. Divider and indicator are placed after the tabs, in the row's own box.
 */
package com.jalrenex.lib.ui.widget

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.colorLine

/**
 * Where a tab of the tab rows lies: its left edge and width.
 */
@Immutable
class CustomTabPosition(val left: Dp, val width: Dp) {
    val right: Dp get() = left + width
}

/**
 * The default indicator and divider of the app's tab rows.
 */
object CustomTabRowDefaults {

    @Composable
    fun Indicator(modifier: Modifier = Modifier, height: Dp = 2.dp, color: Color = MaterialTheme.colorScheme.primary) {
        // A bar across the full width it is allowed; indicatorOffset narrows and moves it.
        Box(modifier.fillMaxWidth().height(height).background(color))
    }

    @Composable
    fun Divider(modifier: Modifier = Modifier, thickness: Dp = 0.5.dp, color: Color = colorLine) {
        HorizontalDivider(modifier, thickness, color)
    }

    /**
     * Fills the width of the selected tab and slides to it when the selection changes.
     */
    fun indicatorOffset(modifier: Modifier = Modifier, currentTabPosition: CustomTabPosition): Modifier =
        modifier.composed {
            // composed gives each use its own animation state, so width and left edge move over
            // 250 ms from the last selected tab to the new one.
            val width by animateDpAsState(
                currentTabPosition.width, tween(250, easing = FastOutSlowInEasing), label = "tabWidth"
            )
            val left by animateDpAsState(
                currentTabPosition.left, tween(250, easing = FastOutSlowInEasing), label = "tabLeft"
            )
            // The indicator slot is as large as the row, so the bar is pushed to the bottom-left
            // corner, then offset and sized like the tab.
            fillMaxWidth().wrapContentSize(Alignment.BottomStart).offset(x = left).width(width)
        }
}

/**
 * A fixed tab row: the tabs share the width equally, the divider lies along the bottom and the
 * indicator is drawn over the row with the tabs' positions.
 */
@Composable
internal fun Indicator(
    selectedIndex: Int,
    modifier: Modifier = Modifier,
    subModifier: Modifier = Modifier.fillMaxWidth(),
    backgroundColor: Color,
    indicator: @Composable (tabPositions: List<CustomTabPosition>) -> Unit,
    divider: @Composable () -> Unit,
    tabs: @Composable () -> Unit
) {
    Surface(modifier = modifier, color = backgroundColor) {
        SubcomposeLayout(subModifier) { constraints ->
            val rowWidth = constraints.maxWidth
            // Tabs are composed first, since the indicator's positions depend on their count.
            val tabMeasurables = subcompose(TabSlots.Tabs, tabs)
            // Widths round down. For example, 1000 px over 3 tabs gives 333 each and leaves 1 px
            // unused at the right. With no tabs, the width is 0 and the row is 0 high.
            val tabWidth = if (tabMeasurables.isEmpty()) 0 else rowWidth / tabMeasurables.size
            val tabPlaceables = tabMeasurables.map {
                it.measure(constraints.copy(minWidth = tabWidth, maxWidth = tabWidth))
            }
            val rowHeight = tabPlaceables.maxOfOrNull { it.height } ?: 0
            val positions = List(tabPlaceables.size) {
                CustomTabPosition((tabWidth * it).toDp(), tabWidth.toDp())
            }
            layout(rowWidth, rowHeight) {
                tabPlaceables.forEachIndexed { index, placeable -> placeable.placeRelative(index * tabWidth, 0) }
                // Measured with no minimum height and placed along the bottom edge, inside the
                // row.
                subcompose(TabSlots.Divider, divider).forEach {
                    val placeable = it.measure(constraints.copy(minHeight = 0))
                    placeable.placeRelative(0, rowHeight - placeable.height)
                }
                // Placed last, so it is drawn over the tabs and the divider.
                subcompose(TabSlots.Indicator) { indicator(positions) }.forEach {
                    it.measure(Constraints.fixed(rowWidth, rowHeight)).placeRelative(0, 0)
                }
            }
        }
    }
}
