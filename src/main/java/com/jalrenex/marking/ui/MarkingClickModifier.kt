/*
 * Makes a click modifier for a marking task row. When the row's button status is ENABLED, it opens
 * the marking screen for its exam and role, with no ripple and at least time milliseconds between
 * accepted clicks.
 */
package com.jalrenex.marking.ui

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.lib.enums.TaskBtnStatus
import com.jalrenex.marking.entity.TaskEntity
import com.jalrenex.marking.ui.marking.MarkingActivity

class MarkingClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val progress: TaskEntity.Progress,
    private val ctx: Context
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
            // lastClickTime is remembered per call site and starts at 0, so the first click
            // passes. Each later click must wait until clickTime - time reaches the last accepted
            // time.
            if (clickTime - time >= lastClickTime.longValue) {
                if (progress.btnStatus == TaskBtnStatus.ENABLED) {
                    MarkingActivity.startDef(
                        ctx,
                        progress.examID,
                        "",
                        progress.role.id
                    )

                }
                // This is set even when the status is not ENABLED, so a click on a row that is not
                // enabled still starts the wait before the next accepted click.
                lastClickTime.longValue = clickTime
            }
        }
    }
}
