/*
 * Builds the tab row indicator slot: a 40 dp indicator in the theme color, placed at the selected
 * tab.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.material.TabPosition
import androidx.compose.material.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.customTabIndicatorOffset
import com.jalrenex.lib.ui.themeColor

fun ReportIndicatorContent(selectedMode: Int): @Composable (List<TabPosition>) -> Unit =
    { tabPositions ->
        TabRowDefaults.Indicator(
            modifier = Modifier.customTabIndicatorOffset(
                currentTabPosition = tabPositions[selectedMode],
                tabWidth = 40.dp,
            ),
            color = themeColor,
        )
    }
