/*
 * A click handler that opens a temporary rank report for the entity's exam through the report
 * router. It is guarded by a last-click time held in shared Compose state, which is updated only
 * after a route is started.
 */
package com.selrito.jzjx.commonlib.ui.mark

import android.content.Context
import androidx.compose.runtime.MutableState
import com.jalrenex.lib.router.ReportModuleRouter
import com.jalrenex.lib.enums.ExamModeDef
import com.selrito.jzjx.commonlib.drive.mark.MarkProgressExamEntity

class RankClickAction(
    private val time: Long,
    private val lastClickTime: MutableState<Long>,
    private val entity: MarkProgressExamEntity,
    private val context: Context,
) : () -> Unit {

    override operator fun invoke() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - time >= lastClickTime.value) {
            // New-NCEE exams use a separate rank entry point. In each branch the union flag
            // chooses the union or the non-union exam mode, which gives four possible route and
            // mode pairs.
            if (entity.isNewNCEE) {
                ReportModuleRouter.startTempRankNewNCEE(context, if (entity.isUnion) ExamModeDef.MODE_NEW_UNION else ExamModeDef.MODE_NEW, entity.examID)
            } else {
                ReportModuleRouter.startTempRank(context, if (entity.isUnion) ExamModeDef.MODE_UNION else ExamModeDef.MODE_NORMAL, entity.examID)
            }
            lastClickTime.value = currentTime
        }
    }
}
