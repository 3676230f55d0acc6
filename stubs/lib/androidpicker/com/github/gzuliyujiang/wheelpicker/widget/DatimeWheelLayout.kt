// Stand-in for AndroidPicker (WheelPicker): year, month, day, hour, minute and second wheels kept
// inside a range; reports the chosen date and time.
package com.github.gzuliyujiang.wheelpicker.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.github.gzuliyujiang.wheelpicker.contract.OnDatimeSelectedListener
import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity
import com.github.gzuliyujiang.wheelview.widget.WheelView
import java.util.Calendar

class DatimeWheelLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    // year, month, day, hour, minute, second
    private val wheels = List(6) { WheelView(context) }
    private var start = DatimeEntity.yearOnFuture(-100)
    private var end = DatimeEntity.yearOnFuture(100)
    private val current = fields(DatimeEntity.now())
    private var listener: OnDatimeSelectedListener? = null

    init {
        orientation = HORIZONTAL
        wheels.forEachIndexed { i, wheel ->
            addView(wheel, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            wheel.onSelected = { position ->
                current[i] = wheel.data[position] as Int
                refill()
                notifySelected()
            }
        }
        refill()
    }

    private fun fields(e: DatimeEntity) =
        intArrayOf(e.date.year, e.date.month, e.date.day, e.time.hour, e.time.minute, e.time.second)

    /** A negative mode hides the date wheels. */
    fun setDateMode(mode: Int) = (0..2).forEach { wheels[it].visibility = if (mode < 0) View.GONE else View.VISIBLE }

    /** A negative mode hides the time wheels. */
    fun setTimeMode(mode: Int) = (3..5).forEach { wheels[it].visibility = if (mode < 0) View.GONE else View.VISIBLE }

    fun setDateLabel(year: String, month: String, day: String) = setLabels(0, year, month, day)

    fun setTimeLabel(hour: String, minute: String, second: String) = setLabels(3, hour, minute, second)

    private fun setLabels(from: Int, vararg labels: String) {
        labels.forEachIndexed { i, label -> wheels[from + i].label = label }
        refill()
    }

    fun setRange(startValue: DatimeEntity, endValue: DatimeEntity) {
        start = startValue
        end = endValue
        refill()
    }

    fun setDefaultValue(value: DatimeEntity) {
        fields(value).copyInto(current)
        refill()
        notifySelected()
    }

    fun setOnDatimeSelectedListener(listener: OnDatimeSelectedListener?) {
        this.listener = listener
    }

    private fun notifySelected() {
        listener?.onDatimeSelected(current[0], current[1], current[2], current[3], current[4], current[5])
    }

    /**
     * Each wheel lists its full span, narrowed to the range's start (or end) where every wheel
     * before it sits on the start (or end); the chosen value is pulled into what is listed.
     */
    private fun refill() {
        val from = fields(start)
        val to = fields(end)
        for (i in 0..5) {
            val atStart = (0 until i).all { current[it] == from[it] }
            val atEnd = (0 until i).all { current[it] == to[it] }
            val low = if (atStart) from[i] else if (i == 1 || i == 2) 1 else 0
            val high = if (atEnd) to[i] else spanEnd(i)
            current[i] = current[i].coerceIn(low, maxOf(low, high))
            wheels[i].setData((low..maxOf(low, high)).toList())
            wheels[i].value = current[i] - low
        }
    }

    /** The last value of a wheel below the year (whose span is always the range's). */
    private fun spanEnd(field: Int): Int = when (field) {
        1 -> 12
        2 -> Calendar.getInstance().run {
            clear()
            set(current[0], current[1] - 1, 1)
            getActualMaximum(Calendar.DAY_OF_MONTH)
        }
        3 -> 23
        else -> 59
    }
}
