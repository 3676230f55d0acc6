/*
 * Throttles clicks by wall-clock time and passes the negated isExpand to onExpand for each click
 * it accepts.
 */
package com.jalrenex.homework.ui.stu.comment

import androidx.compose.runtime.MutableLongState

class ExpandClickAction(
    private val time: Long,
    private val lastClickTime: MutableLongState,
    private val onExpand : (Boolean) -> Unit,
    private val isExpand: Boolean,
) : () -> Unit {
    override fun invoke() {
        onClick()
    }

    fun onClick() {
        val currentTime = System.currentTimeMillis()
        // With time 500 and the last accepted click at 10,000, a click at 10,300 is dropped and
        // one at 10,500 passes.
        if ((currentTime - time) >= lastClickTime.longValue) {
            onExpand(!isExpand)
            lastClickTime.longValue = currentTime
        }
    }
}
