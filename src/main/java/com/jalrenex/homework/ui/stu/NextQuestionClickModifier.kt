/*
 * Member extension that turns a Modifier into a debounced, ripple-free clickable whose taps run
 * NextQuestionClickAction; call it inside the instance's scope, e.g. with(m) { Modifier.call() }.
 */
package com.jalrenex.homework.ui.stu

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.homework.vm.vacation.VacationCheckVM

class NextQuestionClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val vm: VacationCheckVM
){
    @Composable
    fun Modifier.call(): Modifier {
        // Remembered without keys, so the timestamp outlives recomposition and is shared by the
        // fresh action built on each pass; starting at 0 lets the first click through.
        val lastClickTime = remember { mutableLongStateOf(0L) }
        val interactionSource = remember{ MutableInteractionSource() }
        return this.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = NextQuestionClickAction(time, lastClickTime, vm)
        )
    }
}
