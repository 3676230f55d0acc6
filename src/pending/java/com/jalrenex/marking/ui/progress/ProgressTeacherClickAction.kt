package com.jalrenex.marking.ui.progress

import androidx.compose.runtime.MutableLongState
import com.jalrenex.marking.entity.ProgressDetailEntity

/**
 * Hands the type to onMore, ignoring clicks within `time` ms of the last accepted one.
 */
class ProgressTeacherClickAction(
    private val time: Long,
    private val lastClickTime: MutableLongState,
    private val onMore: (ProgressDetailEntity.Type) -> Unit,
    private val type: ProgressDetailEntity.Type
) : () -> Unit {
    override fun invoke() {
        val now = System.currentTimeMillis()
        if (now - time >= lastClickTime.longValue) {
            onMore(type)
            lastClickTime.longValue = now
        }
    }
}
