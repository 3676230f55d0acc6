package com.jalrenex.homework.ui.composition

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathMeasure
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.whiteF5

@Composable
fun ArcPanel(
    modifier: Modifier = Modifier,
    colors: List<Color> = listOf(
        Color(0xFFFF4D4D), Color(0xFFFFCC4B), Color(0xFF27E577)
    ),
    progress: () -> Float,
) {
    val color = MaterialTheme.colorScheme.primary
    val strokeWidth by remember { mutableFloatStateOf(50f) }
    // Half the stroke width, used as the inset so the outer edge of a 50px stroke touches the
    // canvas edge instead of being clipped.
    val patchSize by remember { mutableFloatStateOf(strokeWidth / 2) }
    val radius by remember { mutableFloatStateOf(100f) }
    val indicatorThickness by remember { mutableFloatStateOf(240f) }
    Canvas(modifier = modifier) {
        // 底部填充半圆
        if (colors.size >= 2) {
            // The oval is twice the canvas height, so its upper half fills the canvas and the flat
            // side lies on the bottom edge.
            drawArc(
                brush = Brush.horizontalGradient(colors),
                startAngle = -180f,
                sweepAngle = 180f,
                useCenter = false,
                topLeft = Offset(patchSize + 0, patchSize + 0),
                size = Size(
                    size.width - strokeWidth, size.height * 2 - strokeWidth
                ),
                style = Fill
            )
        } else {
            // An empty list falls back to the theme's primary colour. A horizontalGradient needs
            // at least two colours.
            val color = colors.getOrNull(0) ?: color
            drawArc(
                color = color,
                startAngle = -180f,
                sweepAngle = 180f,
                useCenter = false,
                topLeft = Offset(patchSize + 0, patchSize + 0),
                size = Size(
                    size.width - strokeWidth, size.height * 2 - strokeWidth
                ),
                style = Fill
            )
        }
        // 进度指示器
        val outerPath = Path().apply {
            // This arc is inset by half of indicatorThickness and only supplies its end point,
            // where the notch is cut. For example, progress 0.5 sweeps 90 degrees and ends at the
            // top centre.
            arcTo(
                Rect(
                    Offset(indicatorThickness / 2 + 0, indicatorThickness / 2 + 0), Size(
                        size.width - indicatorThickness, size.height * 2 - indicatorThickness
                    )
                ), -180f, progress() * 180f, false
            )
        }
        // At zero sweep the path has no length, so this yields the arc's start point.
        val startEdgeOffsetPosition =
            outerPath.getPathLastPosition()
        val innerPath = Path().apply {
            if (startEdgeOffsetPosition != Offset.Unspecified) {
                moveTo(startEdgeOffsetPosition.x, startEdgeOffsetPosition.y)
                // This is a 15 degree wedge of radius 100 centred on the end point. The start
                // angle progress*180+180 points back toward the panel centre. The lineTo and close
                // join it into a closed sector.
                addArc(Rect(startEdgeOffsetPosition, radius), progress() * 180f + 180f, -15f)
                lineTo(startEdgeOffsetPosition.x, startEdgeOffsetPosition.y)
                close()
            }
        }
        // 白色半圆，在进度末端挖去一个扇形缺口
        val antVariablePath = Path().apply {
            addArc(Rect(Offset.Zero, Size(size.width, size.height * 2)), -180f, 180f)
            // Difference with this path as the first operand replaces its contents with the
            // semicircle minus the wedge.
            op(this, innerPath, PathOperation.Difference)
        }
        // This is drawn before the track and the progress arc, so both paint over it.
        drawPath(antVariablePath, color = Color.White)
        // 背景轨道
        val outerRoundColor = whiteF5
        drawArc(
            color = outerRoundColor,
            startAngle = -180f,
            sweepAngle = 180f,
            useCenter = false,
            topLeft = Offset(patchSize + 0, patchSize + 0),
            size = Size(
                size.width - strokeWidth, size.height * 2 - strokeWidth
            ),
            style = Stroke(strokeWidth)
        )
        // 进度弧
        if (colors.size >= 2) {
            drawArc(
                brush = Brush.horizontalGradient(colors),
                startAngle = -180f,
                sweepAngle = progress() * 180f,
                useCenter = false,
                topLeft = Offset(patchSize + 0, patchSize + 0),
                size = Size(
                    size.width - strokeWidth, size.height * 2 - strokeWidth
                ),
                style = Stroke(strokeWidth)
            )
        } else {
            val color = colors.getOrNull(0) ?: color
            drawArc(
                color = color,
                startAngle = -180f,
                sweepAngle = progress() * 180f,
                useCenter = false,
                topLeft = Offset(patchSize + 0, patchSize + 0),
                size = Size(
                    size.width - strokeWidth, size.height * 2 - strokeWidth
                ),
                style = Stroke(strokeWidth)
            )
        }
    }
}

@Composable
@Preview
fun ArcPanelPreview() {
    // A progress of 0.02 gives a sweep of 3.6 degrees.
    ArcPanel(modifier = Modifier.size(width = 280.dp, height = 130.dp)) { 0.02f }
}

private fun Path.getPathLastPosition(): Offset {
    return PathMeasure().apply {
        // isClosed is false so that the length excludes any closing segment and the position is
        // the real end of the arc.
        setPath(path = this@getPathLastPosition, forceClosed = false)
    }.let {
        it.getPosition(it.length)
    }
}
