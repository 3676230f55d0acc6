/*
 * Turns a Modifier into a silent click target that dispatches an AddOption intent to the
 * VacationCheckVM for the question current at click time. invoke must run during composition,
 * where it remembers a last-accepted timestamp and an interaction source, then feeds them to
 * clickable with no indication, so repeated taps inside the window are dropped.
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

internal class ClickableAddOptionModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val vm: VacationCheckVM,
    private val currentQuestion: State<VacationCheckQuestionEntity?>
) {
    @Suppress("ComposableModifierFactory")
    @Composable
    operator fun invoke(composed: Modifier): Modifier {
        // Starting at 0 lets the first click pass: with time=500, a click at 1_000_000 checks
        // 999_500 >= 0; a second at 1_000_300 checks 999_800 >= 1_000_000 and is ignored.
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
                    // currentQuestion is read when the click fires, not when composed; a null
                    // question or number falls back to an empty string.
                    vm.dispatch(VacationCheckIntent.AddOption(
                        currentQuestion.value?.questionNum.orEmpty()
                    ))
                    lastClickTime.longValue = now
                }
            },
        )
    }
}
