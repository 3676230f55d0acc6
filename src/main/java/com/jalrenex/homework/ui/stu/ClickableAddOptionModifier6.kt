/*
 * Builds the same throttled, indication-free click Modifier as the AddOption wrapper, dispatching
 * VacationCheckIntent.AddOption with the current question's number. Composition state from
 * remember holds the last handled click time, so each call site keeps its own throttle window
 * across recompositions.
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

internal class ClickableAddOptionModifier6(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val vm: VacationCheckVM,
    private val currentQuestion: State<VacationCheckQuestionEntity?>
) {
    @Composable
    operator fun invoke(composed: Modifier): Modifier {
        // Each call site of invoke gets its own timestamp; it resets to 0 if that site leaves
        // composition, so the next click then always passes.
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
                    vm.dispatch(VacationCheckIntent.AddOption(
                        currentQuestion.value?.questionNum.orEmpty()
                    ))
                    // The stamp moves only after a dispatch, so ignored taps never extend the
                    // window.
                    lastClickTime.longValue = now
                }
            },
        )
    }
}
