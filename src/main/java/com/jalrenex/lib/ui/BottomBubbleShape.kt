/*
 * Builds a rounded rectangle with a small triangular tail centered on its bottom edge, usable as a
 * Compose Shape. createOutline converts the Dp sizes to pixels with the given density, traces the
 * outline clockwise from the top-left corner, and returns the path as a generic outline.
 */
package com.jalrenex.lib.ui

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

class BottomBubbleShape(
    private val cornerRadius: Dp = 4.dp,
    private val tailHeight: Dp = 6.dp,
    private val tailWidth: Dp = 10.dp,
) : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        val path = Path()
        val cornerRadiusPx = density.run { cornerRadius.toPx() }
        val tailHeightPx = density.run { tailHeight.toPx() }
        val tailWidthPx = density.run { tailWidth.toPx() }

        val width = size.width
        val height = size.height
        // The tail is carved out of the given height, so the body ends tailHeight above the
        // bottom; at density 2, a 40px height with the default 6dp tail gives a 28px body.
        val bodyHeight = height - tailHeightPx  // 主体区域高度
        val centerX = width / 2

        // 从左上角开始绘制
        path.apply {
            // 左上角
            moveTo(0f, cornerRadiusPx)
            // Each corner is a quadratic curve whose control point is the sharp corner, which
            // approximates a circular arc of cornerRadius.
            quadraticTo(0f, 0f, cornerRadiusPx, 0f)

            // 上边
            lineTo(width - cornerRadiusPx, 0f)

            // 右上角
            quadraticTo(width, 0f, width, cornerRadiusPx)

            // 右边
            lineTo(width, bodyHeight - cornerRadiusPx)

            // 右下角
            quadraticTo(width, bodyHeight, width - cornerRadiusPx, bodyHeight)

            // 底部右侧
            lineTo(centerX + tailWidthPx / 2, bodyHeight)
            // 小尖端
            lineTo(centerX, height)
            lineTo(centerX - tailWidthPx / 2, bodyHeight)

            // 底部左侧
            lineTo(cornerRadiusPx, bodyHeight)

            // 左下角
            quadraticTo(0f, bodyHeight, 0f, bodyHeight - cornerRadiusPx)

            // 左边
            close()
        }

        return Outline.Generic(path)
    }
}
