/*
 * ScrollableIndicator measures every tab at its own width inside a horizontally scrolled
 * SubcomposeLayout and lays them out left to right after the edge padding. It then sets the
 * divider along the bottom and the indicator over the whole row, and passes the indicator the tab
 * positions gathered while placing. At the end of each placement pass it calls
 * ScrollableTabData.onLaidOut. That call compares the selected index with the one seen last and,
 * when it has changed, animates the shared ScrollState to an offset that centres the tab. The
 * ScrollableTabData is remembered per scrollState and coroutine scope, so its last-seen selection
 * survives recomposition.
 */
package com.jalrenex.lib.ui.widget

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// 记录当前选中的tab，选中变化时将其滚动到可见区域居中的位置
private class ScrollableTabData(
    private val scrollState: ScrollState,
    private val coroutineScope: CoroutineScope
) {
    /**
     * Stays null until the first layout, so the first pass always scrolls to the initial
     * selection; after that, scrolling only happens when the index changes.
     */
    private var selectedTab: Int? = null

    fun onLaidOut(
        density: Density,
        // 第一个可滑动tab距离左侧的padding
        edgeOffset: Int,
        // tab位置
        customTabPositions: List<CustomTabPosition>,
        // 当前选中
        selectedTab: Int,
    ) {
        // 如果是第一次进来，或者点击了新的tab
        if (this.selectedTab == null || this.selectedTab != selectedTab) {
            this.selectedTab = selectedTab

            // An index outside the list does nothing, but it is still recorded above, so it is not
            // retried until the selection changes again.
            customTabPositions.getOrNull(selectedTab)?.let {
                val targetOffset = calculateTabOffset(
                    it,
                    density,
                    edgeOffset,
                    customTabPositions
                )

                // Skips the animation when the scroll is already at the target, such as at first
                // layout when the target clamps to 0.
                if (scrollState.value != targetOffset) {
                    // Placement is not a coroutine, so the suspending animateScrollTo is started
                    // on the composition's scope.
                    coroutineScope.launch {
                        scrollState.animateScrollTo(
                            targetOffset,
                            ScrollableTabRowScrollSpec
                        )
                    }
                }
            }
        }
    }

    /**
     * Example: the row is 1000px and the viewport is 400px, so maxValue is 600. A tab with left
     * 500 and width 100 gives 500 - (200 - 50) = 350, which lies within [0, 600].
     */
    private fun calculateTabOffset(
        tab: CustomTabPosition,
        density: Density,
        edgeOffset: Int,
        customTabPositions: List<CustomTabPosition>,
    ): Int {
        with(density) {
            // Equals the row width measured in ScrollableIndicator, because the last tab's right
            // edge already includes one edgePadding.
            val totalTabRowWidth =
                customTabPositions.last().right.roundToPx() + edgeOffset
            // 可见区域的宽度
            val beyondBoundsSize = totalTabRowWidth - scrollState.maxValue
            val tabOffset = tab.left.roundToPx()
            val scrollerCenter = beyondBoundsSize / 2
            // Shifts the tab's left edge back by half the viewport minus half the tab, so the
            // tab's centre lands at the viewport's centre.
            val scrollerOffset = tabOffset - (scrollerCenter - tab.width.roundToPx() / 2)
            // The upper bound equals scrollState.maxValue. When the row fits in the viewport,
            // maxValue is 0 and the result is always 0.
            return scrollerOffset.coerceIn(
                0,
                (totalTabRowWidth - beyondBoundsSize).coerceAtLeast(0)
            )
        }
    }
}

/**
 * 250 ms with FastOutSlowInEasing, used for every re-centring scroll.
 */
private val ScrollableTabRowScrollSpec: AnimationSpec<Float> = tween(250, easing = FastOutSlowInEasing)

/**
 * A tab row that scrolls: each tab keeps its own width, [edgePadding] lies before the first and
 * after the last, and a newly selected tab is scrolled to the middle.
 */
@Composable
internal fun ScrollableIndicator(
    selectedIndex: Int,
    modifier: Modifier = Modifier,
    backgroundColor: Color,
    edgePadding: Dp,
    scrollState: ScrollState,
    indicator: @Composable (tabPositions: List<CustomTabPosition>) -> Unit,
    divider: @Composable () -> Unit,
    tabs: @Composable () -> Unit
) {
    Surface(modifier = modifier, color = backgroundColor) {
        val coroutineScope = rememberCoroutineScope()
        // Keyed on both arguments, so a new ScrollState or scope gets a fresh instance and scrolls
        // again to the current selection.
        val scrollableTabData = remember(scrollState, coroutineScope) {
            ScrollableTabData(scrollState, coroutineScope)
        }
        SubcomposeLayout(
            Modifier
                .fillMaxWidth()
                .wrapContentSize(Alignment.CenterStart)
                .horizontalScroll(scrollState)
                .clipToBounds()
        ) { constraints ->
            val padding = edgePadding.roundToPx()
            // minWidth 0 lets each tab take its own width; horizontalScroll gives unbounded max
            // width, so tabs are never squeezed to fit.
            val tabPlaceables = subcompose(TabSlots.Tabs, tabs).map { it.measure(constraints.copy(minWidth = 0)) }
            val rowWidth = padding * 2 + tabPlaceables.sumOf { it.width }
            // With no tabs, the row is zero high and only twice the padding wide.
            val rowHeight = tabPlaceables.maxOfOrNull { it.height } ?: 0
            layout(rowWidth, rowHeight) {
                val positions = mutableListOf<CustomTabPosition>()
                var left = padding
                tabPlaceables.forEach {
                    it.placeRelative(left, 0)
                    // Positions are stored in Dp with the padding included, so the first tab's
                    // left equals edgePadding.
                    positions.add(CustomTabPosition(left.toDp(), it.width.toDp()))
                    left += it.width
                }
                // The divider is stretched to the full row width and aligned to the bottom of the
                // tallest tab.
                subcompose(TabSlots.Divider, divider).forEach {
                    val placeable = it.measure(
                        constraints.copy(minHeight = 0, minWidth = rowWidth, maxWidth = rowWidth)
                    )
                    placeable.placeRelative(0, rowHeight - placeable.height)
                }
                // Subcomposed during placement because the indicator needs the positions list just
                // filled; it gets exactly the row's size.
                subcompose(TabSlots.Indicator) { indicator(positions) }.forEach {
                    it.measure(Constraints.fixed(rowWidth, rowHeight)).placeRelative(0, 0)
                }
                // Runs on every placement pass, after all positions are known; onLaidOut itself
                // ignores passes where the selection is unchanged.
                scrollableTabData.onLaidOut(this@SubcomposeLayout, padding, positions, selectedIndex)
            }
        }
    }
}
