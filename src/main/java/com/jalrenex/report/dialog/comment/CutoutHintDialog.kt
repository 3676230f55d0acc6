/*
 * Draws a full-screen translucent black overlay with a clear rectangular hole at startOffset with
 * the given size, and places a guide image, a hint text and a dismiss button just below that hole.
 * Nothing is drawn unless isShow is true. The "我知道了" button and the system back press both call
 * onDismiss, and the caller must then set isShow to false to remove the overlay.
 */
package com.jalrenex.report.dialog.comment

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.report.R
import kotlin.math.roundToInt

/**
 * 镂空遮罩提示
 */
@Composable
fun CutoutHintDialog(
    isShow: Boolean,
    startOffset: Offset,
    size: Size,
    onDismiss: () -> Unit
) {
    // When hidden, nothing is composed here, but the BackHandler below is still composed, just
    // disabled.
    if (isShow) {
        Box(
            modifier = Modifier.fillMaxSize()
        ) {

            Canvas(
                modifier = Modifier
                    .fillMaxSize()
            ) {
                //计算镂空区域
                val cutRect = Rect(startOffset, size)
                // Rect(offset, size) takes the top-left corner and the size, e.g. offset (0, 300)
                // with size (1080, 200) gives a hole spanning y 300 to 500.
                val cutPath = Path().apply { addRect(cutRect) }

                //计算背景区域
                val containerPath = Path().apply { addRect(this@Canvas.size.toRect()) }
                val backgroundColor = Color.Black.copy(alpha = 0.6f)
                // op writes the difference into containerPath itself, so resultPath is the same
                // object: the whole canvas minus the hole, which stays undimmed.
                val resultPath = containerPath.apply {
                    op(containerPath, cutPath, PathOperation.Difference)
                }
                //画背景
                drawPath(resultPath, backgroundColor)
            }

            // x stays 0 so TopCenter keeps the column centred, and y puts its top at the hole's
            // bottom edge, e.g. 300 + 200 = 500 px.
            val offsetInBox = Offset(0f, startOffset.y + size.height)

            Column(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .offset { IntOffset(offsetInBox.x.roundToInt(), offsetInBox.y.roundToInt()) },
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(
                    modifier = Modifier
                ) {
                    // FillWidth scales the image height to keep its aspect ratio at a width of
                    // 200dp.
                    AsyncImage(
                        model = R.drawable.img_cutout_guide_down,
                        contentDescription = null,
                        modifier = Modifier
                            .width(200.dp),
                        contentScale = ContentScale.FillWidth
                    )
                    // The hint is laid over the bottom of the guide image and nudged right and up.
                    Text(
                        text = "滑动此处可查看更多题目",
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .offset(x = 6.dp, y = (-16).dp),
                        style = MaterialTheme.typography.bodyMedium,
                        color = Color.White,
                    )
                }
                // Only this button dismisses by tap, because the dimmed Canvas has no click
                // handling.
                Text(
                    text = "我知道了",
                    style = MaterialTheme.typography.bodyMedium,
                    color = Color.White,
                    modifier = Modifier
                        .border(0.5.dp, Color.White, CircleShape)
                        .padding(horizontal = 20.dp, vertical = 8.dp)
                        .clickIntervalNoRipple(interval = 800, onClick = onDismiss)
                )
            }
        }
    }
    // Back press is intercepted only while the overlay is shown, so it closes the hint instead of
    // going back.
    BackHandler(isShow) {
        onDismiss()
    }
}
