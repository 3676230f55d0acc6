/*
 * Draws a thin horizontal rule for tables as a Spacer, 0.5dp high by default and filled with
 * colorLine.
 */
package com.jalrenex.lib.ui.widget.tablev2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.colorLine

/**
 * Width comes only from the caller's modifier.
 */
@Composable
fun TableDivider(
    modifier: Modifier = Modifier,
    thickness: Dp = 0.5.dp,
    color: Color = colorLine
) {
    Spacer(modifier = modifier.background(color).height(thickness))
}
