/*
 * A click handler that passes its subject entity to the supplied onSubject callback only when the
 * time guard passes. It then stores the current time in the shared last-click state, so later
 * clicks are compared against it.
 */
package com.selrito.jzjx.commonlib.ui.mark

import androidx.compose.runtime.MutableState
import com.selrito.jzjx.commonlib.drive.mark.MarkProgressSubjectEntity

class SubjectClickAction(
    private val time: Long,
    private val lastClickTime: MutableState<Long>,
    private val onSubject: (MarkProgressSubjectEntity) -> Unit,
    private val entity: MarkProgressSubjectEntity,
) : () -> Unit {

    override operator fun invoke() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - time >= lastClickTime.value) {
            onSubject(entity)
            lastClickTime.value = currentTime
        }
    }
}
