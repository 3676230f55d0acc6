/*
 * Builds a Compose outline for a box with a pointed tab on its left edge and rounded right
 * corners. Every length is converted from dp to pixels by multiplying by density. The path is
 * traced clockwise from just above the tip: up the upper arrow edge, along the top, around both
 * right corners, along the bottom, and back down to the tip.
 */
package com.jalrenex.lib.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

class LeftArrowShape(
    val topStart: Dp,
    val topEnd: Dp,
    val bottomEnd: Dp,
    val bottomStart: Dp,
    val arrowWidth: Dp,
) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density) = Outline.Generic(Path().apply {
        with(size) {
            val arrowWidth = arrowWidth.value * density.density
            val arrowStartX = arrowWidth
            val arrowEndX = 0f
            val arrowStartY = 0f
            val arrowMidY = height / 2f
            // arrowMidX is a 1dp inset. The tip and the joints where the arrow meets the top and
            // bottom edges are pulled in by it and rounded with quadratic curves, so they are not
            // sharp points. At density 2 with arrowWidth 6dp, arrowWidth is 12px, arrowMidX is
            // 2px, and the box body starts at x = 12.
            val arrowMidX = 1 * density.density
            val arrowHeight = height
            val arrowCurveX = arrowWidth
            val topEnd = topEnd.value * density.density
            val bottomEnd = bottomEnd.value * density.density
            val contentWidth = width
            val contentHeight = height


            moveTo(arrowEndX + arrowMidX, arrowMidY - arrowMidX)
            lineTo(arrowStartX - arrowMidX, arrowStartY + arrowMidX)
            quadraticBezierTo(
                arrowCurveX,
                arrowStartY,
                arrowCurveX + arrowMidX,
                arrowStartY,
            )
            lineTo(contentWidth - topEnd, arrowStartY)
            // Rect(center, radius) gives a square centred at (width - topEnd, topEnd), and
            // sweeping 90° from -90° rounds the top-right corner. The bottom arc does the same
            // from 0°.
            arcTo(
                Rect(
                    Offset(contentWidth - topEnd, topEnd),
                    topEnd,
                ),
                -90f,
                90f,
                false,
            )
            lineTo(contentWidth, contentHeight - bottomEnd)
            arcTo(
                Rect(
                    Offset(contentWidth - bottomEnd, contentHeight - bottomEnd),
                    bottomEnd,
                ),
                0f,
                90f,
                false,
            )
            lineTo(arrowStartX + arrowMidX, arrowHeight)
            quadraticBezierTo(
                arrowCurveX, arrowHeight,
                arrowStartX - arrowMidX, arrowHeight - arrowMidX,
            )
            lineTo(arrowEndX + arrowMidX, arrowMidY + arrowMidX)
            // The control point (0, midY) is the real tip, and the curve ends at the starting
            // point, so close() adds no visible segment.
            quadraticBezierTo(arrowEndX, arrowMidY, arrowEndX + arrowMidX, arrowMidY - arrowMidX)
            close()
        }
    })
}
