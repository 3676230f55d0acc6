/*
 * Wraps a Modifier so a tap asks the VacationCheckVM to edit the objective at a fixed index of the
 * current question. The remembered timestamp throttles taps: a click is handled only when at least
 * time ms have passed since the last handled one. Each accepted tap builds a new callback from the
 * activity and sends it with the intent.
 */
package com.jalrenex.homework.ui.stu

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

import com.jalrenex.homework.driver.vacation.VacationCheckIntent
import com.jalrenex.homework.entity.vacation.VacationCheckQuestionEntity
import com.jalrenex.homework.vm.vacation.VacationCheckVM

internal class ClickableEditObjectiveIndexModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val vm: VacationCheckVM,
    private val index: Int,
    private val currentQuestion: State<VacationCheckQuestionEntity?>,
    private val activity: VacationCheckActivity
) {
    @Suppress("ComposableModifierFactory")
    @Composable
    operator fun invoke(composed: Modifier): Modifier {
        // For example, with time=300 and a handled click at 5_000, a click at 5_250 checks 4_950
        // >= 5_000 and is dropped; one at 5_300 passes.
        val lastClickTime = remember { mutableLongStateOf(0L) }
        return composed.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = {
                // Ignore clicks that arrive within `time` ms of the last handled one
                val now = System.currentTimeMillis()
                if (now - time >= lastClickTime.longValue) {
                    // index is fixed when the wrapper is built, while the question number is read
                    // at tap time and becomes empty if the question is null.
                    vm.dispatch(VacationCheckIntent.EditObjective(
                        currentQuestion.value?.questionNum.orEmpty(),
                        index,
                        objectiveIndexEditCallback(activity)
                    ))
                    lastClickTime.longValue = now
                }
            },
        )
    }
}
