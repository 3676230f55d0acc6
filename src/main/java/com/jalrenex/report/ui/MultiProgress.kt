/*
 * Draws a horizontal bar split into at most five coloured, labelled segments with thin dividers
 * between them. MultiProgress and the deprecated CanvasMultiSegmentProgressBar follow the same
 * steps: they validate the segments, subtract divider widths from the canvas width, compare the
 * proportional space with the summed label widths, then walk left to right while advancing
 * currentX. Both size segments through calculateMinTextWidth. The older one draws labels through
 * drawTextInSegment on the native canvas, while the newer one uses a Compose TextMeasurer.
 */
package com.jalrenex.report.ui

import android.text.TextPaint
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.ui.fontTitleColor

//使用测试
@Preview(showBackground = true)
@Composable
private fun TestMultiProgress(){
    // The values sum to 1.0, so the five segments share the whole width after the dividers are
    // taken out.
    val segments = listOf(
        MultiProgressSegment(0.3f, Color(0xFF1DA11A), "A"),
        MultiProgressSegment(0.2f, Color(0xFF93DC4F), "B"),
        MultiProgressSegment(0.15f, Color(0xFFEEB400), "C"),
        MultiProgressSegment(0.25f, Color(0xFFFA873A), "D"),
        MultiProgressSegment(0.1f, Color(0xFFFF8181), "E")
    )
    MultiProgress(
        modifier = Modifier.fillMaxWidth().height(22.dp),
        segments = segments,
    )
}

@Composable
fun MultiProgress(
    modifier: Modifier = Modifier,
    segments: List<MultiProgressSegment>,
    dividerWidth: Dp = 0.5.dp,
    dividerColor: Color = Color.White
) {
    // Either check throws IllegalArgumentException before anything is drawn. An empty list passes
    // and draws nothing.
    require(segments.size <= 5) { "最多支持5段进度" }
    segments.forEach {
        require(it.value in 0f..1f) { "进度值必须在0f到1f之间" }
    }
    val density = LocalDensity.current
    // The same style sets the measured label width, which decides segment width when labels don't
    // fit, and the drawn label's colour.
    val titleTextStyle = MaterialTheme.typography.bodySmall.copy(color = fontTitleColor)
    val dividerWidthPx = with(density) { dividerWidth.toPx() }
    val textMeasurer = rememberTextMeasurer()

    Canvas(
        modifier = modifier
    ) {
        val width = size.width
        val height = size.height
        // 计算除去分隔符后的可用宽度
        val availableWidth = width - (dividerWidthPx * (segments.size - 1))
        // 计算比例总和
        val totalSegmentValue = segments.sumOf { it.value.toDouble() }.toFloat()
        // 计算总标签宽度
        val minTotalLabelWidth = segments.sumOf {
            calculateMinTextWidth(it.label, titleTextStyle, density).toDouble()
        }.toFloat()

        // This is the running left edge, advanced by each segment width and then by each divider.
        var currentX = 0f
        // 对比可用宽度与计算得到的总的标签宽度大小 得到最终的缩放系数
        val scaleFactor = if (availableWidth * totalSegmentValue < minTotalLabelWidth) {
            // Example: 300px width with 1px dividers and five segments gives availableWidth 296.
            // With values summing to 1.0 and labels totalling 320px, the factor is about 1.08.
            // Only whether it exceeds 1 is used below.
            minTotalLabelWidth / (availableWidth * totalSegmentValue)
        } else {
            1f
        }

        segments.forEachIndexed { index, segment ->
            // 计算当前进度条样式的宽度
            val segmentWidth = if (scaleFactor > 1f) {
                // When labels don't fit, every segment takes its own label's padded width instead
                // of its value share. The bar's total width then equals the summed label widths
                // plus the dividers.
                calculateMinTextWidth(segment.label, titleTextStyle, density)
            } else {
                // Example: 296 × 0.3 gives 88.8px for segment A.
                availableWidth * segment.value
            }

            // 绘制进度条
            drawRect(
                color = segment.color,
                topLeft = Offset(currentX, 0f),
                size = Size(segmentWidth, height)
            )

            //绘制文字
            val measuredText = textMeasurer.measure(segment.label, style = titleTextStyle)
            //文字左右间隔2dp
            val x = currentX + (2f * density.density)
            //文字垂直居中
            val y = height / 2f - measuredText.size.height / 2f
            // The label starts 2dp inside the segment's left edge and is centred on the canvas
            // height. It is not clipped to the segment.
            drawText(
                measuredText,
                color = titleTextStyle.color,
                topLeft = Offset(x, y)
            )

            // 更新X坐标
            currentX += segmentWidth

            // 绘制分隔符(最后一个元素不绘制)
            if (index < segments.lastIndex) {
                // A divider follows every segment except the last, so n segments get n-1 dividers,
                // matching the amount subtracted in availableWidth.
                drawRect(
                    color = dividerColor,
                    topLeft = Offset(currentX, 0f),
                    size = Size(dividerWidthPx, height)
                )
                currentX += dividerWidthPx
            }
        }
    }
}

@Deprecated("使用canvas基础实现")
@Composable
fun CanvasMultiSegmentProgressBar(
    segments: List<MultiProgressSegment>,
    modifier: Modifier = Modifier,
    height: Dp = 10.dp,
    dividerWidth: Dp = 1.dp,
    dividerColor: Color = Color.White
) {
    require(segments.size <= 5) { "最多支持5段进度" }
    segments.forEach {
        require(it.value in 0f..1f) { "进度值必须在0f到1f之间" }
    }

    // Of this style, the helpers below read only fontSize, fontWeight and color.
    val textStyle = TextStyle(
        color = Color.Black,
        fontSize = 8.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center
    )

    val density = LocalDensity.current
    // Rectangles use this height. The Canvas modifier applies the same dp height, so they fill the
    // canvas vertically.
    val heightPx = with(density) { height.toPx() }
    val dividerWidthPx = with(density) { dividerWidth.toPx() }

    Canvas(
        modifier = modifier
            .fillMaxWidth()
            .height(height)
    ) {
        val width = size.width

        // 计算除去分隔符后的可用宽度
        val dividerCount = segments.size - 1
        // Same arithmetic as in MultiProgress, so a given input yields the same segment widths in
        // both.
        val availableWidth = width - (dividerWidthPx * dividerCount)
        // 计算比例总和
        val totalValue = segments.sumOf { it.value.toDouble() }.toFloat()
        // 计算总标签宽度
        val minTotalLabelWidth = segments.sumOf {
            calculateMinTextWidth(it.label, textStyle, density).toDouble()
        }.toFloat()

        // 对比可用宽度与计算得到的总的标签宽度大小 得到最终的缩放系数
        val scaleFactor = if (availableWidth * totalValue < minTotalLabelWidth) {
            minTotalLabelWidth / (availableWidth * totalValue)
        } else {
            1f
        }

        var currentX = 0f

        segments.forEachIndexed { index, segment ->
            // 计算当前进度条样式的宽度
            val segmentWidth = if (scaleFactor > 1) {
                calculateMinTextWidth(segment.label, textStyle, density)
            } else {
                availableWidth * segment.value
            }

            // 绘制进度条
            drawRect(
                color = segment.color,
                topLeft = Offset(currentX, 0f),
                size = Size(segmentWidth, heightPx)
            )

            // Label drawing goes through the native canvas helper, which keeps the text inside the
            // segment's right edge.
            drawTextInSegment(
                drawScope = this,
                text = segment.label,
                textStyle = textStyle,
                segmentStart = currentX,
                segmentWidth = segmentWidth,
                heightPx = heightPx,
                density = density
            )

            // 更新X坐标
            currentX += segmentWidth

            // 绘制分隔符(最后一个元素不绘制)
            if (index < segments.lastIndex) {
                drawRect(
                    color = dividerColor,
                    topLeft = Offset(currentX, 0f),
                    size = Size(dividerWidthPx, heightPx)
                )
                currentX += dividerWidthPx
            }
        }
    }
}

/**
 * This only approximates what the draw call renders: size comes from fontSize, boldness is faked
 * only for exactly FontWeight.Bold, and other style fields are ignored.
 */
private fun calculateMinTextWidth(text: String, textStyle: TextStyle, density: Density): Float {
    val paint = TextPaint().apply {
        textSize = with(density) { textStyle.fontSize.toPx() }
        isFakeBoldText = textStyle.fontWeight == FontWeight.Bold
    }
    // 在测量宽度的基础上放大 1.2 倍
    return paint.measureText(text) * 1.2f
}

private fun drawTextInSegment(
    drawScope: DrawScope,
    text: String,
    textStyle: TextStyle,
    segmentStart: Float,
    segmentWidth: Float,
    heightPx: Float,
    density: Density
) {
    val paint = TextPaint().apply {
        color = textStyle.color.hashCode()
        textSize = with(density) { textStyle.fontSize.toPx() }
        isFakeBoldText = textStyle.fontWeight == FontWeight.Bold
    }

    val textWidth = paint.measureText(text)
    val fontMetrics = paint.fontMetrics
    // Ascent is negative in font metrics, so this difference is the full line height.
    val textHeight = fontMetrics.descent - fontMetrics.ascent

    // 左对齐
    val textX = (segmentStart + 4.dp.value).coerceAtMost(segmentStart + segmentWidth - textWidth)
    // This is a baseline, not a top edge. Example: heightPx 20 and textHeight 12 put the baseline
    // at 16.
    val textY = heightPx / 2 + textHeight / 2

    drawScope.drawContext.canvas.nativeCanvas.drawText(
        text,
        textX,
        textY,
        paint
    )
}
