package com.jalrenex.homework.ui.tch.exception

import androidx.compose.runtime.MutableLongState

// Runs the callback only once at least [time] ms have passed since the last accepted click.
fun IntervalSortAction(
    time: Long, lastClickTime: MutableLongState, onSort: () -> Unit,
) = fun() {
    val nowTime = System.currentTimeMillis()
    // With lastClickTime at 0 the first sort always runs; with time 300, clicks under 300 ms after
    // the last accepted one are dropped.
    if ((nowTime - time) >= lastClickTime.longValue) {
        onSort()
        lastClickTime.longValue = nowTime
    }
}
