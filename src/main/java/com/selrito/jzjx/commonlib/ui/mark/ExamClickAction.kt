/*
 * A click handler, usable wherever a () -> Unit is expected, that opens the mark task screen for
 * the entity's exam ID. The launch and the update of the shared last-click state happen only when
 * the time guard passes.
 */
package com.selrito.jzjx.commonlib.ui.mark

import android.content.Context
import androidx.compose.runtime.MutableState
import com.selrito.jzjx.commonlib.drive.mark.MarkProgressExamEntity
import com.selrito.jzjx.commonlib.ui.activity.mark.MarkTaskActivity

class ExamClickAction(
    private val time: Long,
    private val lastClickTime: MutableState<Long>,
    private val context: Context,
    private val entity: MarkProgressExamEntity,
) : () -> Unit {

    override operator fun invoke() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - time >= lastClickTime.value) {
            MarkTaskActivity.startExam(context, entity.examID)
            lastClickTime.value = currentTime
        }
    }
}
