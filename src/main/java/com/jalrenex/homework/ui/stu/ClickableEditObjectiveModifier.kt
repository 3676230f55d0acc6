/*
 * Wraps a Modifier so a tap sends an EditObjective intent for the current question with no index,
 * passing a callback built from the activity. A remembered timestamp gates the handler: a tap is
 * handled only after time ms have passed since the last one.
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

internal class ClickableEditObjectiveModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val vm: VacationCheckVM,
    private val currentQuestion: State<VacationCheckQuestionEntity?>,
    private val activity: VacationCheckActivity
) {
    @Suppress("ComposableModifierFactory")
    @Composable
    operator fun invoke(composed: Modifier): Modifier {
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
                    // The null index here is what separates this from the indexed variant, which
                    // sends its index together with objectiveIndexEditCallback.
                    vm.dispatch(VacationCheckIntent.EditObjective(
                        currentQuestion.value?.questionNum.orEmpty(),
                        null,
                        objectiveEditCallback(activity)
                    ))
                    // Recorded only after dispatch; with time=0 every tap passes, because now
                    // never goes below the stored value.
                    lastClickTime.longValue = now
                }
            },
        )
    }
}
