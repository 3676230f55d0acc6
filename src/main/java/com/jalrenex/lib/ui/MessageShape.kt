/*
 * Fills a rectangle with 4dp-rounded left corners and square right corners, then adds a half-oval
 * bump that sticks out of the right edge and is vertically centred.
 */
package com.jalrenex.lib.ui

import androidx.compose.ui.geometry.center
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class MessageShape : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val corner = 4f * density.density
        return Outline.Generic(Path().apply {
            addRoundRect(
                RoundRect(
                    rect = Rect(Offset.Zero, size),
                    topLeft = CornerRadius(corner),
                    topRight = CornerRadius.Zero,
                    bottomRight = CornerRadius.Zero,
                    bottomLeft = CornerRadius(corner),
                )
            )
            // The bump is 70% of the shape's height, and its 30-wide box is in raw pixels, not
            // scaled by density. The box starts 15px left of the right edge. For height 40,
            // arrowHeight is 28 and arrowTop is 20 - 14 = 6, so it spans y 6 to 34.
            val arrowHeight = size.height * 0.7f
            val arrowRight = size.width - 15f
            val arrowTop = (size.center.y - (arrowHeight / 2))
            val arrowRect = Rect(
                offset = Offset(arrowRight, arrowTop),
                size = Size(30f, arrowHeight)
            )
            // Sweeping 180° from -90° draws the right half of the oval, which protrudes past the rect.
            addArc(arrowRect, -90f, 180f)
        })
    }
}
