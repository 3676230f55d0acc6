/*
 * Composable member extension that makes a Modifier a ripple-free clickable running
 * SubmitClickAction; moduleState is passed through so the submit check happens at tap time, on top
 * of the enabled flag given to clickable.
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
import com.jalrenex.homework.vm.vacation.VacationCheckVM

class SubmitClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val vm: VacationCheckVM,
    private val moduleState: State<*>
){
    @Composable
    fun Modifier.call(): Modifier {
        // Keyless remember keeps one timestamp per call site across recompositions, so each newly
        // built action shares it.
        val lastClickTime = remember { mutableLongStateOf(0L) }
        val interactionSource = remember{ MutableInteractionSource() }
        return this.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = SubmitClickAction(time, lastClickTime, vm, moduleState)
        )
    }
}
