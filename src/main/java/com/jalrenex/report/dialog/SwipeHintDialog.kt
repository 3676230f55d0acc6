/*
 * Shows a one-time coaching overlay over a swipeable indicator. It collects the indicator's
 * offset, size and hint flag from the view model. It dims the whole screen except a rounded cutout
 * over the indicator, and places a guide image, hint text and a dismiss button just below it. Both
 * the button and the back key dispatch ShowIndicatorHint(false), and the overlay stays up until
 * the collected state no longer meets the show condition.
 */
package com.jalrenex.report.dialog

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.report.R
import com.jalrenex.report.driver.report.TchReportIntent
import com.jalrenex.report.vm.LocalTchViewModel

@Composable
internal fun SwipeHintDialog() {
    val vm = LocalTchViewModel.current

    // 判断是否有指示器高亮
    val indicatorState by vm.indicatorState.collectAsState()
    // Local visibility flag set by the effect below; it starts false, so nothing is drawn until
    // the effect has run once.
    var showState by remember { mutableStateOf(false) }

    // Keyed on exactly the three fields the condition reads, so the flag is recomputed whenever
    // any of them changes.
    LaunchedEffect(
        indicatorState.isShowHint,
        indicatorState.indicatorOffset,
        indicatorState.indicatorSize
    ) {
        // An Unspecified offset or size means the indicator has no measured bounds yet, so a hint
        // switched on before layout stays hidden until real bounds arrive.
        showState = indicatorState.indicatorOffset != Offset.Unspecified
                && indicatorState.indicatorSize != Size.Unspecified
                && indicatorState.isShowHint
    }

    if (showState) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) { }
        ) {
            // 遮罩掏空
            val density = LocalDensity.current
            // Horizontal inset applied to each side of the cutout; the next line is its corner
            // radius, both in pixels for the canvas.
            val inset by remember { derivedStateOf { with(density) { 16.dp.toPx() } } }
            val round by remember { derivedStateOf { with(density) { 8.dp.toPx() } } }
            val topLeft = Offset(
                x = indicatorState.indicatorOffset.x + inset,
                y = indicatorState.indicatorOffset.y
            )
            // Example: an indicator 400px wide at x=0 with a 48px inset (16dp at density 3) gives
            // a cutout at x=48 with width 304 and the indicator's full height.
            val cutoutSize = Size(
                width = indicatorState.indicatorSize.width - inset * 2,
                height = indicatorState.indicatorSize.height
            )
            // 遮罩掏空区域
            Canvas(Modifier.fillMaxSize()) {
                val rect = Rect(offset = topLeft, size = cutoutSize)
                val rountRect = RoundRect(rect = rect, cornerRadius = CornerRadius(round))
                val fg = Path().apply { addRoundRect(rountRect) }
                // A full-canvas rectangle minus the rounded rect leaves a frame shape, and op
                // writes the difference back into this receiver path.
                val path = Path()
                    .apply {
                        addRect(size.toRect())    // 虚拟一个覆盖整个画布的矩形
                        op(path1 = this, path2 = fg, operation = PathOperation.Difference)
                    }
                // Filling that frame at 60% black dims everything except the hole over the
                // indicator.
                drawPath(path = path, Color.Black.copy(alpha = 0.6f))
            }

            // 提示内容
            Column(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .offset(y = with(LocalDensity.current) {
                        // The column's top sits just under the indicator: offset.y plus height
                        // plus 4, each treated as pixels and converted to dp; e.g. y=200px,
                        // height=120px at density 2 gives 100dp+60dp+2dp=162dp.
                        indicatorState.indicatorOffset.y.toDp() + indicatorState.indicatorSize.height.toDp() + 4.toDp()
                    }),
                verticalArrangement = Arrangement.spacedBy(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box {
                    // The up-pointing guide artwork is rotated 180 degrees and scaled to a 240dp
                    // width.
                    Image(
                        painter = painterResource(R.drawable.img_cutout_guide_up),
                        modifier = Modifier
                            .align(alignment = Alignment.TopCenter)
                            .width(240.dp)
                            .rotate(180f)
                            .offset(-8.dp),
                        contentScale = ContentScale.FillWidth,
                        contentDescription = null
                    )

                    // Overlaid on the image's bottom edge and raised 28dp so the hint sits inside
                    // the artwork.
                    Text(
                        text = "滑动此处可查看更多报告信息",
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .offset(y = -(28.dp)),
                        color = Color.White,
                        fontSize = 14.sp
                    )
                }

                Text(
                    text = "我知道了",
                    modifier = Modifier
                        .border(1.dp, Color.White, CircleShape)
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        .clickIntervalNoRipple(time = 800L) {
                            // Asks the view model to turn the hint off; the overlay hides only
                            // when the new state fails the show condition.
                            vm.dispatch(TchReportIntent.ShowIndicatorHint(false))
                        },
                    color = Color.White,
                    fontSize = 14.sp
                )
            }
        }
    }

    // Back is intercepted only while the overlay is visible, so it dismisses the hint rather than
    // leaving the screen; when hidden, back presses go to other handlers.
    BackHandler(enabled = showState) {
        vm.dispatch(TchReportIntent.ShowIndicatorHint(false))
    }
}
