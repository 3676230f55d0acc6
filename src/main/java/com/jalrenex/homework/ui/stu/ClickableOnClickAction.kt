/*
 * A reusable throttled click handler that forwards the captured entity's question number. The
 * caller owns lastClickTime, so handlers sharing it share one window.
 */
package com.jalrenex.homework.ui.stu

import androidx.compose.runtime.MutableLongState

import com.jalrenex.homework.entity.vacation.VacationCheckQuestionEntity

internal class ClickableOnClickAction(
    private val time: Long,
    private val lastClickTime: MutableLongState,
    private val onClick: (String?) -> Unit,
    private val entity: VacationCheckQuestionEntity
) : () -> Unit {
    override fun invoke() {
        // Ignore clicks that arrive within `time` ms of the last handled one
        val now = System.currentTimeMillis()
        if (now - time >= lastClickTime.longValue) {
            // questionNum is passed on as-is, null included.
            onClick(entity.questionNum)
            lastClickTime.longValue = now
        }
    }
}
