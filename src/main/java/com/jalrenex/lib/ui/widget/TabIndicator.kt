/*
 * Draws a row of text tabs for a list of titles, using a horizontally scrolling layout or a fixed
 * layout depending on the scrollable flag, which defaults to true for more than four titles. The
 * caller owns the selection: each tab reports its index through onClick, and selectedIndex picks
 * the text style, the selected state and where the default indicator sits. Both layouts pass tab
 * positions to the indicator slot and draw the divider slot. A scroll effect only writes log lines
 * in debug builds.
 */
package com.jalrenex.lib.ui.widget

import android.util.Log
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.customTabIndicatorOffset
import com.jalrenex.lib.util.ClientUtil

/**
 * The default indicator reads tabPositions[selectedIndex], so selectedIndex must be a valid index
 * into titles whenever that default is used.
 */
@Composable
fun TabIndicator(
    modifier: Modifier = Modifier,
    subModifier: Modifier = Modifier.fillMaxWidth(),
    scrollState: ScrollState = rememberScrollState(),
    titles: List<String>,
    selectedIndex: Int,
    scrollable: Boolean = titles.size > 4,
    onClick: (Int) -> Unit,
    textStyle: TextStyle = LocalTextStyle.current.copy(fontSize = 12.sp),
    selectedTextStyle: TextStyle = LocalTextStyle.current.copy(color = MaterialTheme.colorScheme.primary, fontSize = 12.sp),
    indicatorColor: Color = MaterialTheme.colorScheme.primary,
    backgroundColor: Color = MaterialTheme.colorScheme.primaryContainer,
    dividerColor: Color = Color.Unspecified,
    indicator: @Composable (tabPositions: List<CustomTabPosition>) -> Unit = @Composable { tabPositions ->
        CustomTabRowDefaults.Indicator(
            Modifier.customTabIndicatorOffset(tabPositions[selectedIndex]),
            color = indicatorColor
        )
    },
    divider: @Composable () -> Unit = @Composable {
        CustomTabRowDefaults.Divider(color = dividerColor)
    }
) {
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    // Converted once to pixels and kept across recompositions; for example, a 360 dp wide screen
    // at density 2.0 gives 720f.
    val screenWidth = remember {
        mutableFloatStateOf(
            with(density) {
                configuration.screenWidthDp.dp.toPx()
            }
        )
    }
    val size = remember { mutableStateOf(IntSize.Zero) }
    // The effect restarts each time the scroll offset changes. When the content fits and maxValue
    // is 0, an offset of 0 satisfies the first test, so it logs "is End" rather than "is Start".
    LaunchedEffect(scrollState.value) {
        if (scrollState.value >= scrollState.maxValue) {
            if (ClientUtil.isDebug()) Log.i("ScrollWTF", "is End")
        } else if (scrollState.value == 0) {
            if (ClientUtil.isDebug()) Log.i("ScrollWTF", "is Start")
        }
    }
    if (scrollable) {
        ScrollableIndicator(
            selectedIndex = selectedIndex,
            modifier = modifier,
            backgroundColor = backgroundColor,
            edgePadding = 16.dp,
            scrollState = scrollState,
            indicator = indicator,
            divider = divider
        ) {
            // The first title gets no start padding and the last gets no end padding, while every
            // inner side gets 4 dp, so text in neighbouring tabs sits 8 dp apart. A single title
            // gets no horizontal padding.
            titles.forEachIndexed { index, title ->
                val startPadding =
                    if (index == 0) {
                        0.dp
                    } else {
                        4.dp
                    }
                val endPadding =
                    if (index == titles.size - 1) {
                        0.dp
                    } else {
                        4.dp
                    }
                // Selected text takes its color from selectedTextStyle. If a caller passes a
                // selectedTextStyle with no color, the transparent selected content color would
                // hide that text.
                Tab(
                    selected = index == selectedIndex,
                    onClick = { onClick(index) },
                    selectedContentColor = Color.Transparent,
                    unselectedContentColor = LocalContentColor.current
                ) {
                    Text(
                        text = title, style = if (index == selectedIndex) {
                            selectedTextStyle
                        } else textStyle,
                        modifier = Modifier.padding(
                            start = startPadding,
                            top = 12.dp,
                            end = endPadding,
                            bottom = 12.dp
                        )
                    )
                }
            }
        }
    } else {
        // With no titles this path draws nothing, so the indicator and divider are not drawn
        // either. An empty list reaches this path under the default scrollable value.
        if (titles.isNotEmpty()) {
            Indicator(
                selectedIndex = selectedIndex,
                modifier = modifier,
                subModifier = subModifier,
                backgroundColor = backgroundColor,
                indicator = indicator,
                divider = divider
            ) {
                // These tabs keep Tab's default content colors and have only vertical padding, so
                // horizontal spacing comes from the Indicator layout and subModifier.
                titles.forEachIndexed { index, title ->
                    Tab(selected = index == selectedIndex, onClick = { onClick(index) }) {
                        Text(
                            text = title, style = if (index == selectedIndex) {
                                selectedTextStyle
                            } else textStyle,
                            modifier = Modifier.padding(vertical = 12.dp)
                        )
                    }
                }
            }
        }
    }
}
