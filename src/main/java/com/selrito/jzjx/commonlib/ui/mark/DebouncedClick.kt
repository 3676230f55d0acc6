package com.selrito.jzjx.commonlib.ui.mark

import androidx.compose.runtime.MutableState
import com.selrito.jzjx.commonlib.drive.mark.MarkProgressDetailEntity

/**
 * Click handler that forwards to onClickSchool only if at least `time` ms passed since the last
 * accepted click; rejected clicks leave lastClickTime unchanged.
 */
class DebouncedClick(
    val time: Long,
    val lastClickTime: MutableState<Long>,
    val onClickSchool: (MarkProgressDetailEntity.TchEntity) -> Unit,
    val entity: MarkProgressDetailEntity.TchEntity
) : Function0<Unit> {
    override fun invoke() {
        val currentTime = System.currentTimeMillis()
        // Only accept the click when at least `time` ms passed since the last accepted one
        if (currentTime - time >= lastClickTime.value) {
            onClickSchool(entity)
            // Updated after the callback, so a callback that throws leaves the timestamp old and
            // the next click passes.
            lastClickTime.value = currentTime
        }
    }
}
