// Stand-in for AAChartCore-Kotlin: a plain chart view (no web engine) that keeps its options, draws
// the series as bars or lines and reports the category under the finger.
package com.github.aachartmodel.aainfographics.aachartcreator

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Paints columns, bars and lines on its own canvas, unlike the library's AAChartView, which is a
 * WebView that renders the options with Highcharts. Every other chart type is drawn as a line
 * here.
 */
class AAChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    interface AAChartViewCallBack {
        fun chartViewDidFinishLoad(aaChartView: AAChartView)
        fun chartViewMoveOverEventMessage(aaChartView: AAChartView, messageModel: AAMoveOverEventMessageModel)
    }

    private var callBack: AAChartViewCallBack? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var options: AAOptions? = null
        private set

    fun setCallBack(callBack: AAChartViewCallBack?) {
        this.callBack = callBack
    }

    fun aa_drawChartWithChartOptions(chartOptions: AAOptions) {
        options = chartOptions
        invalidate()
        // Reports the load on the next main-loop turn whatever the options hold, while the library
        // reports it only once its page has loaded.
        post { callBack?.chartViewDidFinishLoad(this) }
    }

    private val horizontal get() = options?.chart?.type == AAChartType.Bar.value

    private fun categoryCount(): Int = maxOf(
        options?.xAxis?.categories?.size ?: 0,
        options?.series.orEmpty().maxOfOrNull { (it as? AASeriesElement)?.data?.size ?: 0 } ?: 0
    )

    private fun value(point: Any?): Double? = when (point) {
        is Number -> point.toDouble()
        is AADataElement -> point.y?.toDouble()
        else -> null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val opt = options ?: return
        val series = opt.series.orEmpty().filterIsInstance<AASeriesElement>()
        val count = categoryCount()
        if (count == 0 || width == 0 || height == 0) return
        val values = series.flatMap { s -> s.data.orEmpty().mapNotNull { value(it) } }
        val min = opt.yAxis?.min?.toDouble() ?: minOf(0.0, values.minOrNull() ?: 0.0)
        val max = (opt.yAxis?.max?.toDouble() ?: values.maxOrNull() ?: 1.0).let { if (it <= min) min + 1 else it }
        val length = (if (horizontal) width else height).toFloat()
        val slot = (if (horizontal) height else width).toFloat() / count
        // Position along the value axis, measured from the axis origin.
        fun scale(v: Double) = ((v - min) / (max - min) * length).toFloat().coerceIn(0f, length)
        series.forEachIndexed { si, s ->
            paint.color = runCatching { Color.parseColor(s.color) }.getOrDefault(Color.DKGRAY)
            val type = s.type ?: opt.chart?.type
            if (type == AAChartType.Column.value || type == AAChartType.Bar.value) {
                paint.style = Paint.Style.FILL
                val barWidth = slot * 0.8f / series.size
                s.data.orEmpty().forEachIndexed { i, p ->
                    val v = value(p) ?: return@forEachIndexed
                    val start = i * slot + slot * 0.1f + si * barWidth
                    val rect = if (horizontal) RectF(0f, start, scale(v), start + barWidth)
                    else RectF(start, height - scale(v), start + barWidth, height.toFloat())
                    canvas.drawRect(rect, paint)
                }
            } else {
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = s.lineWidth?.toFloat() ?: 2f
                val path = Path()
                var started = false
                s.data.orEmpty().forEachIndexed { i, p ->
                    val v = value(p) ?: return@forEachIndexed
                    val x = i * slot + slot / 2
                    val y = height - scale(v)
                    if (started) path.lineTo(x, y) else path.moveTo(x, y)
                    started = true
                }
                canvas.drawPath(path, paint)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val opt = options ?: return super.onTouchEvent(event)
        val count = categoryCount()
        if (opt.touchEventEnabled != true || count == 0) return super.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
            val along = if (horizontal) event.y / height else event.x / width
            val index = (along * count).toInt().coerceIn(0, count - 1)
            // Only the first series is reported, for the category slot under the finger. For
            // example, a touch at 0.55 of the width over 4 categories gives index 2.
            val first = opt.series.orEmpty().filterIsInstance<AASeriesElement>().firstOrNull()
            val message = AAMoveOverEventMessageModel(
                name = first?.name,
                x = index,
                y = value(first?.data?.getOrNull(index)),
                category = opt.xAxis?.categories?.getOrNull(index),
                index = index,
            )
            callBack?.chartViewMoveOverEventMessage(this, message)
        }
        return true
    }
}

/** What the chart reports for the point under the finger. */
class AAMoveOverEventMessageModel(
    var name: String? = null,
    var x: Number? = null,
    var y: Number? = null,
    var category: String? = null,
    var index: Int? = null,
)
