/*
 * Makes a click modifier that opens the rank report for one exam, with no ripple and a throttle of
 * time milliseconds between accepted clicks. The exam's mode decides whether the newer route or
 * the older route is used.
 */
package com.jalrenex.marking.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.router.ReportModuleRouter
import com.jalrenex.marking.entity.TaskEntity

class ReportClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val exam: TaskEntity.Exam,
    private val activity: TaskActivity
) {

    @Composable
    fun Modifier.create(): Modifier {
        val lastClickTime = remember { mutableLongStateOf(0) }
        val interactionSource = remember { MutableInteractionSource() }
        return this.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
        ) {
            val clickTime = System.currentTimeMillis()
            // lastClickTime is remembered across recompositions and starts at 0, so the first
            // click passes. Later clicks must wait until clickTime - time reaches the last
            // accepted time.
            if (clickTime - time >= lastClickTime.longValue) {
                // Only the older route also receives subjectID and a true flag.
                if (ExamModeDef.isNew(exam.mode))
                    ReportModuleRouter.startTempRankNewNCEE(activity, exam.mode, exam.examID)
                else
                    ReportModuleRouter.startTempRank(
                        activity, exam.mode, exam.examID, exam.subjectID, true
                    )
                lastClickTime.longValue = clickTime
            }
        }
    }
}
