/*
 * Draw callback that paints a light-gray dashed horizontal line along the top edge of the draw
 * area, spanning its full width.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope

internal object DividerDashDrawer : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        drawScope.apply {
            drawLine(
                color = Color.LightGray,
                start = Offset(0f, 0f),
                end = Offset(size.width, 0f),
                pathEffect = PathEffect.dashPathEffect(
                    floatArrayOf(10f, 10f),
                    0f
                )
            )
        }
    }
}
