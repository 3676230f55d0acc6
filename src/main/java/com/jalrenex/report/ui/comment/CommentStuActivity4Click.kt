package com.jalrenex.report.ui.comment

import androidx.compose.runtime.MutableLongState

// Runs onRemove unless the last handled click was less than intervalMillis ago.
private class CommentStuActivity4Click(
    private val intervalMillis: Long,
    private val lastClickTime: MutableLongState,
    private val onRemove: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        val now = System.currentTimeMillis()
        // The state is supplied by the caller, so everything sharing one state shares the
        // interval.
        if (now - intervalMillis >= lastClickTime.longValue) {
            onRemove.invoke()
            lastClickTime.longValue = now
        }
    }
}
