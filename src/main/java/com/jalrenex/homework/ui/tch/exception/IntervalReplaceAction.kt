package com.jalrenex.homework.ui.tch.exception

import androidx.compose.runtime.MutableLongState
import com.jalrenex.lib.entity.IntStringEntity

// Runs the callback only once at least [time] ms have passed since the last accepted click.
fun IntervalReplaceAction(
    time: Long,
    lastClickTime: MutableLongState,
    onReplace: (Int, Int) -> Unit,
    index: Int,
    entity: IntStringEntity
) = fun() {
    val nowTime = System.currentTimeMillis()
    // The entity's intValue is read when the click is accepted; with time 500, a second click 200
    // ms later is dropped.
    if ((nowTime - time) >= lastClickTime.longValue) {
        onReplace(index, entity.intValue)
        lastClickTime.longValue = nowTime
    }
}
