// Stand-in for RangeSeekBar: a two-thumb bar that keeps a range, optional steps and the chosen
// interval, and reports each change to its listener.
package com.jaygoo.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.roundToInt

interface OnRangeChangedListener {
    fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean)
    fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean)
    fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean)
}

/**
 * Reads none of the library's rsb_ XML attributes and has no single-thumb mode, tick marks,
 * indicators or thumb drawables; colours and sizes are fixed.
 */
class RangeSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private var listener: OnRangeChangedListener? = null
    private var minValue = 0f
    private var maxValue = 100f
    private var minInterval = 0f
    private var steps = 0
    private var leftValue = 0f
    private var rightValue = 100f
    private var draggingLeft: Boolean? = null
    private val radius = 10 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 3 * resources.displayMetrics.density }

    fun setOnRangeChangedListener(listener: OnRangeChangedListener?) {
        this.listener = listener
    }

    /** The values the thumbs may take, and the least distance kept between them. */
    fun setRange(min: Float, max: Float, minInterval: Float) {
        minValue = min
        // The library throws IllegalArgumentException when max is not above min or the interval is
        // negative or not below max minus min; this stub clamps instead, so setRange(10, 5, 20)
        // gives the range 10..10 with interval 0.
        maxValue = maxOf(min, max)
        this.minInterval = minInterval.coerceIn(0f, maxValue - minValue)
        setProgress(leftValue, rightValue)
    }

    fun setProgress(leftValue: Float, rightValue: Float) {
        update(leftValue, rightValue, false)
    }

    /** Splits the range into this many equal steps that the thumbs snap to (0: no steps). */
    fun setSteps(steps: Int) {
        this.steps = maxOf(steps, 0)
        setProgress(leftValue, rightValue)
    }

    private fun snap(value: Float): Float {
        val v = value.coerceIn(minValue, maxValue)
        if (steps == 0 || maxValue == minValue) return v
        val step = (maxValue - minValue) / steps
        return minValue + ((v - minValue) / step).roundToInt() * step
    }

    private fun update(left: Float, right: Float, fromUser: Boolean) {
        leftValue = snap(minOf(left, right - minInterval))
        rightValue = snap(maxOf(right, leftValue + minInterval))
        invalidate()
        listener?.onRangeChanged(this, leftValue, rightValue, fromUser)
    }

    private val trackStart get() = paddingLeft + radius
    private val trackEnd get() = width - paddingRight - radius

    private fun xOf(value: Float) =
        if (maxValue == minValue) trackStart else trackStart + (value - minValue) / (maxValue - minValue) * (trackEnd - trackStart)

    private fun valueAt(x: Float) =
        if (trackEnd <= trackStart) minValue else minValue + (x - trackStart) / (trackEnd - trackStart) * (maxValue - minValue)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = (2 * radius).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        paint.color = Color.LTGRAY
        canvas.drawLine(trackStart, y, trackEnd, y, paint)
        paint.color = Color.rgb(0x1E, 0x88, 0xE5)
        canvas.drawLine(xOf(leftValue), y, xOf(rightValue), y, paint)
        canvas.drawCircle(xOf(leftValue), y, radius, paint)
        canvas.drawCircle(xOf(rightValue), y, radius, paint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val isLeft = abs(event.x - xOf(leftValue)) <= abs(event.x - xOf(rightValue))
                draggingLeft = isLeft
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onStartTrackingTouch(this, isLeft)
                drag(isLeft, event.x)
            }
            MotionEvent.ACTION_MOVE -> draggingLeft?.let { drag(it, event.x) }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> draggingLeft?.let {
                draggingLeft = null
                listener?.onStopTrackingTouch(this, it)
            }
        }
        return true
    }

    private fun drag(isLeft: Boolean, x: Float) {
        val value = valueAt(x)
        // The dragged thumb stops at the other one (less the least interval) instead of pushing it.
        if (isLeft) update(minOf(value, rightValue - minInterval), rightValue, true)
        else update(leftValue, maxOf(value, leftValue + minInterval), true)
    }
}
