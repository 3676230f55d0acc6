package com.jalrenex.paper.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

// Content of the confirm button in the paper library filter
internal val confirmButtonContent: @Composable (RowScope.() -> Unit) = {
    Text(
        text = "确定",
        color = Color.White,
        fontSize = 16.sp,
    )
}
