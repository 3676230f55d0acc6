/*
 * Two Modifier extensions place an indicator centred under the selected tab. Each animates the
 * tab's left edge and width separately over 250 ms with FastOutSlowInEasing, so the indicator
 * slides and recentres when the selection changes. customTabIndicatorOffset takes a
 * CustomTabPosition and leaves height and shape to the caller. customScrollTabIndicatorOffset
 * takes Material3's TabPosition and also fixes a 4 dp height with a circular clip. Both align to
 * the bottom start of the full width before offsetting.
 */
package com.jalrenex.lib

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TabPosition
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.widget.CustomTabPosition

/**
 * Tab 横向切换的指示器
 */
@OptIn(ExperimentalMaterial3Api::class)
fun Modifier.customTabIndicatorOffset(
    currentTabPosition: CustomTabPosition,
    width: Dp = 40.dp
): Modifier = composed(
    inspectorInfo = debugInspectorInfo {
        name = "tabIndicatorOffsets"
        value = currentTabPosition
    }
) {
    // Width is animated as well as position, so moving between tabs of different widths recentres
    // smoothly instead of jumping.
    val currentTabWidth by animateDpAsState(
        targetValue = currentTabPosition.width,
        animationSpec = tween(
            durationMillis = 250,
            easing = FastOutSlowInEasing
        ),
        label = "currentTab",
    )
    val indicatorOffset by animateDpAsState(
        targetValue = currentTabPosition.left,
        animationSpec = tween(
            durationMillis = 250,
            easing = FastOutSlowInEasing
        ),
        label = "indicatorTab",
    )
    // Centring is x = left + tabWidth/2 − width/2; a tab at 100 dp that is 80 dp wide, with the
    // default 40 dp indicator, gives 100 + 40 − 20 = 120 dp.
    fillMaxWidth()
        .wrapContentSize(Alignment.BottomStart)
        .offset(x = indicatorOffset + (currentTabWidth / 2) - (width / 2), y = 0.dp)
        .width(width)
}
/**
 * Tab 横向切换的指示器
 */
@OptIn(ExperimentalMaterial3Api::class)
fun Modifier.customScrollTabIndicatorOffset(
    currentTabPosition: TabPosition,
    width: Dp
): Modifier = composed(
    inspectorInfo = debugInspectorInfo {
        name = "tabIndicatorOffsets"
        value = currentTabPosition
    }
) {
    val currentTabWidth by animateDpAsState(
        targetValue = currentTabPosition.width,
        animationSpec = tween(
            durationMillis = 250,
            easing = FastOutSlowInEasing
        ),
        label = "current",
    )
    val indicatorOffset by animateDpAsState(
        targetValue = currentTabPosition.left,
        animationSpec = tween(
            durationMillis = 250,
            easing = FastOutSlowInEasing
        ),
        label = "indicator",
    )
    // Same centring as above; a 24 dp indicator under a 60 dp tab at 0 dp sits at 18 dp, and the 4
    // dp height with CircleShape rounds its ends.
    fillMaxWidth()
        .wrapContentSize(Alignment.BottomStart)
        .offset(x = indicatorOffset + (currentTabWidth / 2) - (width / 2), y = 0.dp)
        .width(width)
        .height(4.dp)
        .clip(CircleShape)
}
