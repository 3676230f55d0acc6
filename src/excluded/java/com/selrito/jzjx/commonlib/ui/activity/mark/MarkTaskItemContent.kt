/*
 * Builds one lazy-list entry for a marking task. It binds the activity's delay, auto-mark, submit
 * and blank-navigation actions to this task's exam ID, total score and blank count, then passes
 * them to the activity's ExamItemBody and adds a 12 dp transparent gap after it.
 */
package com.selrito.jzjx.commonlib.ui.activity.mark

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.selrito.jzjx.commonlib.data.server.mark.MarkQuItem
import com.selrito.jzjx.commonlib.drive.mark.MarkTaskEntity

@Composable
fun LazyItemScope.MarkTaskItemContent(activity: MarkTaskActivity, currentPage: MarkTaskEntity) {
    val onDelay: (Int) -> Unit = { activity.delay(examID = currentPage.examID, delay = it) }
    // Rule-based auto-mark combines the chosen rule result with the activity's hasAutoMarkIds
    // using the plus operator before calling autoMark.
    val onAutoMarkRule: (BlankRuleResult) -> Unit = {
        activity.autoMark(currentPage, it + activity.hasAutoMarkIds)
    }
    // The Int argument is ignored here; the rules come from validRules applied to the task's
    // scoreBlankCount.
    val onAutoMark: (Int) -> Unit = {
        activity.autoMark(
            currentPage, validRules(currentPage.scoreBlankCount) + activity.hasAutoMarkIds
        )
    }
    // The task's totalScore is passed as the maximum, alongside the entered score.
    val onSubmit: (Int) -> Unit = {
        activity.submit(
            examID = currentPage.examID, max = currentPage.totalScore, score = it
        )
    }
    val onGotoBlank: (MarkQuItem) -> Unit = {
        activity.gotoBlank(it)
    }
    activity.ExamItemBody(
        currentPage = currentPage,
        onDelay = onDelay,
        onAutoMarkRule = onAutoMarkRule,
        onAutoMark = onAutoMark,
        onSubmit = onSubmit,
        onGotoBlank = onGotoBlank
    )

    // Transparent divider used as spacing between task items
    HorizontalDivider(
        thickness = 12.dp,
        color = Color.Transparent
    )
}
