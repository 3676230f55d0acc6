/*
 * Defines a reusable composable lambda for a Box that draws a small fixed text label on a circular
 * background in the theme's primary color.
 */
package com.jalrenex.marking.ui.progress

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The background is applied before the padding, so the circle covers the 6dp by 4dp padded area
 * around the white 12sp text.
 */
internal val progressListBadge: @Composable BoxScope.() -> Unit = {
  Text(
    text = "我的任务",
    modifier = Modifier.background(color = MaterialTheme.colorScheme.primary, shape =
        CircleShape).padding(horizontal = 6.dp, vertical = 4.dp),
    color = Color.White,
    fontSize = 12.sp,
  )
}
