package com.jalrenex.homework.ui.tch.exception

import androidx.compose.runtime.MutableLongState

// Runs the callback only once at least [time] ms have passed since the last accepted click.
fun IntervalUploadAction(
    time: Long, lastClickTime: MutableLongState, onUpload: (Int) -> Unit, index: Int
) = fun() {
    val nowTime = System.currentTimeMillis()
    // Only an accepted click stores its time, so a rejected click never pushes the window out; the
    // first click always passes.
    if ((nowTime - time) >= lastClickTime.longValue) {
        onUpload(index)
        lastClickTime.longValue = nowTime
    }
}
