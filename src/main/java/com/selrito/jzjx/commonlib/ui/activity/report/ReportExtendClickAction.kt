/*
 * Throttled click handler that opens QuestionActivity for the entity, passing its questionID and
 * questionDiv.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import android.content.Context
import androidx.compose.runtime.MutableState
import com.selrito.jzjx.commonlib.drive.report.ReportExtendQuEntity
import com.jalrenex.lib.ui.question.QuestionActivity

class ReportExtendClickAction(
    private val time: Long,
    private val lastClickTime: MutableState<Long>,
    private val ctx: Context,
    private val entity: ReportExtendQuEntity,
) : () -> Unit {
    override fun invoke() {
        val currentTime = System.currentTimeMillis()
        // A tap counts only if time ms have passed since the last accepted one. For example, with
        // time 1000 and last 2000, a tap at 2500 is skipped. The timestamp is updated only after
        // the launch call returns.
        if (currentTime - time >= lastClickTime.value) {
            //有效点击
            QuestionActivity.startDef(ctx, entity.questionID, entity.questionDiv)
            lastClickTime.value = currentTime
        }
    }
}
