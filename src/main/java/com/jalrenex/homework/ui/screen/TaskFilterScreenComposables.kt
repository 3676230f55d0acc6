/*
 * Holds a reusable title-bar slot lambda that draws small confirm text at the end edge of its Box.
 */
package com.jalrenex.homework.ui.screen

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.ui.fontTitleColor

/**
 * confirmText is a BoxScope extension, so it can only be placed inside a Box, where
 * align(CenterEnd) centres it vertically and padding keeps it 16 dp from the end edge.
 */
object TaskFilterScreenComposables {
    // Confirm text shown at the end of the title bar
    internal val confirmText: @Composable BoxScope.() -> Unit = {
        Text(
            text = "确定",
            modifier = Modifier.align(Alignment.CenterEnd).padding(end = 16.dp),
            color = fontTitleColor,
            fontSize = 12.sp
        )
    }
}
