/*
 * Makes a Compose click modifier that opens the progress screen for one exam, with no ripple, and
 * drops clicks that come less than time milliseconds after the last accepted one. Because create
 * is a member extension, apply it through with(instance) { modifier.create() }.
 */
package com.jalrenex.marking.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.marking.entity.TaskEntity

class ExamClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val activity: TaskActivity,
    private val exam: TaskEntity.Exam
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
            // A click passes when clickTime is at least lastClickTime + time. With time 500 and a
            // last accepted click at 1000, a click at 1400 is dropped and one at 1600 passes.
            if (clickTime - time >= lastClickTime.longValue) {
                ProgressActivity.start(activity, exam.examID, exam.subjectID, exam.scoringMode)
                lastClickTime.longValue = clickTime
            }
        }
    }
}
