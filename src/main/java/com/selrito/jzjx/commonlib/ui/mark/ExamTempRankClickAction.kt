/*
 * Opens an exam's temporary rank screen on click, gated by a timestamp shared through
 * MutableState.
 */
package com.selrito.jzjx.commonlib.ui.mark

import android.content.Context
import androidx.compose.runtime.MutableState
import com.jalrenex.lib.router.ReportModuleRouter
import com.jalrenex.lib.enums.ExamModeDef
import com.selrito.jzjx.commonlib.drive.mark.MarkProgressExamEntity
import com.selrito.jzjx.commonlib.ui.exam.ExamTempRankActivity

internal class ExamTempRankClickAction(
    private val time: Long,
    private val lastClickTime: MutableState<Long>,
    private val entity: MarkProgressExamEntity,
    private val ctx: Context,
) : () -> Unit {
    override fun invoke() {
        val clickTime = System.currentTimeMillis()
        // Example: with time 500, a stored 1000 and a click at 1600, 1100 is at least 1000, so the
        // screen opens.
        if (clickTime - time >= lastClickTime.value) {
            // The isNewNCEE case picks the union or plain new mode, and other entities use
            // ExamTempRankActivity.
            if (entity.isNewNCEE) ReportModuleRouter.startTempRankNewNCEE(ctx, if (entity.isUnion) ExamModeDef.MODE_NEW_UNION else ExamModeDef.MODE_NEW, entity.examID)
            else ExamTempRankActivity.start(ctx, entity.examID)

            lastClickTime.value = clickTime
        }
    }

}
