/*
 * Outlines a tag whose top-left, top-right and bottom-left corners are curved by per-corner dp
 * radii. Its bottom-right corner is cut off by a slanted right edge.
 */
package com.jalrenex.lib.ui

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

class RightBottomCutoutShape(
    val topStart: Dp,
    val topEnd: Dp,
    val bottomStart: Dp,
) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density) =
        Outline.Generic(Path().apply {
            with(size) {
                val topStart = topStart.value * density.density
                val topEnd = topEnd.value * density.density
                val bottomStart = bottomStart.value * density.density
                // The cut is 8dp wide. The right edge runs diagonally from (width, topEnd) to
                // (width - arrowWidth, height), so at density 2 and width 100 it ends at x = 84.
                val arrowWidth = 8f * density.density
                val rightRatio = 1f * density.density
                //左上角
                moveTo(0f, topStart)
                quadraticBezierTo(0f, 0f, topStart, 0f)
                //右上
                lineTo(width - topEnd, 0f)
                // The control point sits halfway down the corner radius, so this corner is flatter
                // than the left ones, which use the true corner point as control.
                quadraticBezierTo(
                    width,
                    topEnd / 2f,
                    width,
                    topEnd
                )
                //右下
                lineTo(width - arrowWidth, height)
                //左下
                lineTo(bottomStart, height)
                quadraticBezierTo(0f, height, 0f, height - bottomStart)
                close()
            }
        })
}
