package com.jalrenex.homework.ui.tch.exception

import androidx.compose.runtime.MutableLongState

// Runs the callback only once at least [time] ms have passed since the last accepted click.
fun IntervalClickAction(
    time: Long, lastClickTime: MutableLongState, onInfo: () -> Unit
) = fun() {
    val nowTime = System.currentTimeMillis()
    // With lastClickTime at 0 the first click always passes; with time 500 and the last accepted
    // click at 1000, a click at 1400 is dropped.
    if ((nowTime - time) >= lastClickTime.longValue) {
        onInfo()
        lastClickTime.longValue = nowTime
    }
}
