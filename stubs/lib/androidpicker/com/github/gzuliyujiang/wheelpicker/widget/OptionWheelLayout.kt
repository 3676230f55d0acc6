// Stand-in for AndroidPicker (WheelPicker): a single wheel of options that reports the chosen one.
package com.github.gzuliyujiang.wheelpicker.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.github.gzuliyujiang.wheelpicker.contract.OnOptionSelectedListener
import com.github.gzuliyujiang.wheelview.widget.WheelView

/**
 * This stub lacks the library's getWheelView() and setDefaultValue(); only the data, the default
 * position and the listener can be set.
 */
class OptionWheelLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val wheel = WheelView(context)
    private var listener: OnOptionSelectedListener? = null

    init {
        gravity = Gravity.CENTER
        addView(wheel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        wheel.onSelected = { listener?.onOptionSelected(it, wheel.currentItem) }
    }

    fun setData(data: List<*>) = wheel.setData(data)

    fun setDefaultPosition(position: Int) = wheel.setDefaultPosition(position)

    fun setOnOptionSelectedListener(listener: OnOptionSelectedListener?) {
        this.listener = listener
    }
}
