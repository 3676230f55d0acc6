/*
 * Holds app-wide shape definitions: a material3 Shapes set, shorthand builders for the two custom
 * shapes, and a composable sample that draws white text on the cutout shape.
 */
package com.jalrenex.lib.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun TestArrowText() {
    Text(
        text = "语法错误分析",
        modifier = Modifier
            .background(accent0, RightBottomCutoutShape(4.dp))
            .padding(
                start = 6.dp, top = 0.dp,
                end = 4.dp, bottom = 0.dp
            ),
        color = Color.White,
    )
}

/**
 * Small and medium components get 4dp corners, and large ones stay square.
 */
val Shapes = Shapes(
    small = RoundedCornerShape(4.dp),
    medium = RoundedCornerShape(4.dp),
    large = RoundedCornerShape(0.dp),
)

/**
 * Uses one radius for all three curved corners. A one-argument call resolves to this function
 * because the class constructor needs three arguments.
 */
fun RightBottomCutoutShape(size: Dp) =
    RightBottomCutoutShape(size, size, size)

fun LeftArrowShape(size: Dp = 4.dp, arrowWidth: Dp = 6.dp) =
    LeftArrowShape(size, size, size, size, arrowWidth)
