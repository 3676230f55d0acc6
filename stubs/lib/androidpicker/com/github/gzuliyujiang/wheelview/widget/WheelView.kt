// Stand-in for AndroidPicker (WheelView): one wheel over a list of items, built on the framework NumberPicker.
package com.github.gzuliyujiang.wheelview.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker
import com.github.gzuliyujiang.wheelview.contract.TextProvider

open class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NumberPicker(context, attrs) {

    private var items: List<*> = emptyList<Any?>()
    internal var label: String = ""
    /** Called with the new position whenever the selection changes, by hand or by the code. */
    internal var onSelected: ((Int) -> Unit)? = null

    init {
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
        wrapSelectorWheel = false
        setOnValueChangedListener { _, _, position -> onSelected?.invoke(position) }
    }

    fun setData(data: List<*>) {
        items = data.toList()
        displayedValues = null
        minValue = 0
        maxValue = maxOf(items.size - 1, 0)
        displayedValues = if (items.isEmpty()) arrayOf("") else items.map { text(it) }.toTypedArray()
        wrapSelectorWheel = false
    }

    private fun text(item: Any?): String = ((item as? TextProvider)?.provideText() ?: item.toString()) + label

    val currentPosition: Int get() = value

    val currentItem: Any? get() = items.getOrNull(value)

    internal val data: List<*> get() = items

    fun setDefaultPosition(position: Int) {
        value = position.coerceIn(0, maxValue)
        onSelected?.invoke(value)
    }
}
