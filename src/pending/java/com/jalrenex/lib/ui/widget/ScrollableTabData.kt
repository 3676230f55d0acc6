package com.jalrenex.lib.ui.widget

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// 记录当前选中的tab，选中变化时将其滚动到可见区域居中的位置
private class ScrollableTabData(
    private val scrollState: ScrollState,
    private val coroutineScope: CoroutineScope
) {
    /**
     * Stays null until the first layout, so the first call always scrolls to the selected tab.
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

            // An out-of-range index is still recorded as selected, but nothing scrolls.
            customTabPositions.getOrNull(selectedTab)?.let {
                val targetOffset = calculateTabOffset(
                    it,
                    density,
                    edgeOffset,
                    customTabPositions
                )

                // No animation is launched when the row is already at the target.
                if (scrollState.value != targetOffset) {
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

    private fun calculateTabOffset(
        tab: CustomTabPosition,
        density: Density,
        edgeOffset: Int,
        customTabPositions: List<CustomTabPosition>,
    ): Int {
        with(density) {
            // last() throws on an empty list; the getOrNull check above means the list is
            // non-empty here.
            val totalTabRowWidth =
                customTabPositions.last().right.roundToPx() + edgeOffset
            // 可见区域的宽度
            val beyondBoundsSize = totalTabRowWidth - scrollState.maxValue
            val tabOffset = tab.left.roundToPx()
            val scrollerCenter = beyondBoundsSize / 2
            // A 300px viewport and a tab at left 500px, 100px wide, give 500 - (150 - 50) = 400,
            // which centers the tab.
            val scrollerOffset = tabOffset - (scrollerCenter - tab.width.roundToPx() / 2)
            // Clamped to 0..maxValue so tabs near either end stop at the row edge.
            return scrollerOffset.coerceIn(
                0,
                (totalTabRowWidth - beyondBoundsSize).coerceAtLeast(0)
            )
        }
    }
}
