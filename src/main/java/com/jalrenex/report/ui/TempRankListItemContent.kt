/*
 * Draws the list row at an index through the activity's ExamItem and gives it a click handler that
 * opens the rank screen for that exam. The new-style start is used when the exam mode counts as
 * new.
 */
package com.jalrenex.report.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.report.entity.TempRankExamEntity

class TempRankListItemContent(private val items: List<TempRankExamEntity>,
    private val activity: TempRankListActivity, private val ctx: Context
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // The handler is remembered per ctx, so recompositions reuse one lambda until the context
        // changes.
        activity.ExamItem(entity = item, remember(ctx) {
            { exam: TempRankExamEntity ->
                if (ExamModeDef.isNew(exam.mode)) {
                    TempRankActivity.startNewNCEE(ctx, exam.mode, exam.examID)
                } else {
                    TempRankActivity.start(ctx, exam.mode, exam.examID)
                }
            }
        })
    }
}
