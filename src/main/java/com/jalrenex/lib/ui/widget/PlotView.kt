package com.jalrenex.lib.ui.widget

import android.util.Log
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.viewinterop.AndroidView
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.jalrenex.lib.ui.web.AAChartViewX5
import com.jalrenex.lib.ui.web.AAMoveOverEventMessageModel
import com.jalrenex.lib.util.ClientUtil
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Hosts an AAChartViewX5 chart and reports, through onInterrupted, whether the current drag is
 * mostly horizontal, so that a caller can stop its own scrolling while the chart is dragged.
 */
@Composable
fun PlotView(
    modifier: Modifier = Modifier,
    options: AAOptions?,
    onInterrupted: ((Boolean) -> Unit)? = null,
) {
    // Holds the last options drawn, so that update redraws only when the options differ by equals.
    val state = remember { mutableStateOf<AAOptions?>(null) }
    val startPointer = remember { mutableStateOf(Offset.Zero) }
    AndroidView(modifier = modifier,
        factory = {
            val plot = AAChartViewX5(it)
            plot.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            plot.setScrollBarSize(0)
            return@AndroidView plot.apply {
                // The listener keeps no state of its own; it measures each move against the point
                // stored on the down event.
                setOnTouchListener { _, motionEvent ->
                    when (motionEvent.action) {
                        MotionEvent.ACTION_DOWN -> {
                            startPointer.value = Offset(motionEvent.x, motionEvent.y)
                        }

                        MotionEvent.ACTION_MOVE -> {
                            // For example, a move of dx 30 and dy 10 gives a distance of about
                            // 31.6 and a scale of about 0.95, which reports true; dx 10 and dy 10
                            // gives about 0.71, which reports false.
                            val distance = sqrt(
                                (motionEvent.x - startPointer.value.x).pow(2) +
                                    (motionEvent.y - startPointer.value.y).pow(2)
                            )
                            // a mostly horizontal drag interrupts the parent's scrolling
                            val scale = (motionEvent.x - startPointer.value.x) / distance
                            // A move at the down point gives a distance of 0, so the scale is NaN,
                            // and the comparison reports false.
                            onInterrupted?.invoke(abs(scale) > 0.9f)
                        }

                        MotionEvent.ACTION_UP -> {
                            // Up and cancel both report false, so the caller can resume its own
                            // scrolling once the gesture ends.
                            onInterrupted?.invoke(false)
                        }

                        MotionEvent.ACTION_CANCEL -> {
                            onInterrupted?.invoke(false)
                        }
                    }
                    // Returning false leaves the event unconsumed, so the chart's own touch
                    // handling still runs.
                    return@setOnTouchListener false
                }
            }
        },
        onReset = {
            if (ClientUtil.isDebug())
                Log.i("PlotView", "reset")
            it.destroy()
        },
        onRelease = {
            if (ClientUtil.isDebug())
                Log.i("PlotView", "release")
            it.destroy()
        },
        update = {
            if (state.value != options && options != null) {
                // When options is null, nothing is drawn and the chart keeps its last options.
                it.aa_drawChartWithChartOptions(options)
                state.value = options
            }
        }
    )
}

/**
 * Same chart host, but it turns a short tap into onClick with the point that the chart's move-over
 * callback reported last.
 */
@Composable
fun PlotView(
    modifier: Modifier = Modifier,
    options: AAOptions?,
    onInterrupted: ((Boolean) -> Unit)? = null,
    onClick: (AAMoveOverEventMessageModel) -> Unit,
) {
    // Holds the last options drawn, so that update redraws only when the options differ by equals.
    val state = remember { mutableStateOf<AAOptions?>(null) }
    val downTime = remember { mutableLongStateOf(0) }
    val upTime = remember { mutableLongStateOf(0) }
    val lastMessage = remember { mutableStateOf<AAMoveOverEventMessageModel?>(null) }
    // The touch listener is created once in factory, so it reads onClick through this state to
    // call the newest lambda.
    val currentOnClick = rememberUpdatedState(onClick)
    AndroidView(modifier = modifier,
        factory = {
            val plot = AAChartViewX5(it)
            plot.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            return@AndroidView plot.apply {
                setCallBack(object : AAChartViewX5.AAChartViewCallBack {
                    override fun chartViewDidFinishLoad(aaChartView: AAChartViewX5) {

                    }

                    override fun chartViewMoveOverEventMessage(
                        aaChartView: AAChartViewX5, messageModel: AAMoveOverEventMessageModel
                    ) {
                        // Only the most recent hover message is kept; a tap later uses it as the
                        // clicked point.
                        lastMessage.value = messageModel
                    }
                })
                setOnTouchListener { _, motionEvent ->
                    when (motionEvent.action) {
                        MotionEvent.ACTION_DOWN -> {
                            downTime.longValue = System.currentTimeMillis()
                        }

                        MotionEvent.ACTION_UP -> {
                            upTime.longValue = System.currentTimeMillis()
                            // a short tap counts as a click on the last hovered point
                            val click = upTime.longValue - downTime.longValue
                            // The press must last 0 to 120 ms inclusive; for example, a down at
                            // 1000 and an up at 1080 give 80, which counts as a click.
                            if (click >= 0 && click < 121 && lastMessage.value != null) {
                                currentOnClick.value(lastMessage.value!!)
                                // Both times are zeroed after a click.
                                upTime.longValue = 0
                                downTime.longValue = 0
                            }
                        }
                    }
                    // Returning false lets the chart still handle the touch, so its hover callback
                    // keeps firing.
                    return@setOnTouchListener false
                }
            }
        },
        onReset = null,
        onRelease = {
            it.destroy()
        },
        update = {
            if (state.value != options && options != null) {
                it.aa_drawChartWithChartOptions(options)
                state.value = options
            }
        }
    )
}
