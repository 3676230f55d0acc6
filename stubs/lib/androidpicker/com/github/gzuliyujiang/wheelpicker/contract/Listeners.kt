// Stand-in for AndroidPicker (WheelPicker): the selection callbacks of the wheel layouts.
package com.github.gzuliyujiang.wheelpicker.contract

fun interface OnOptionSelectedListener {
    fun onOptionSelected(position: Int, item: Any?)
}

fun interface OnDatimeSelectedListener {
    fun onDatimeSelected(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int)
}
