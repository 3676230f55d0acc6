/*
 * Attaches a click handler with no visual indication, built by clickAction from an interval, a
 * remembered last-click state, the view model and one question entity. invoke calls remember, so
 * it must run inside composition.
 */
package com.jalrenex.audit

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

import com.jalrenex.audit.entity.AuditQuestionEntity
import com.jalrenex.audit.vm.AuditVM

class ClickIntervalEntityModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val vm: AuditVM,
    private val entity: AuditQuestionEntity,
) {
    @Composable
    operator fun invoke(composed: Modifier): Modifier {
        // Remembered so it survives recompositions. It starts at 0 and is passed as the state
        // object itself, so every click on this element sees the same instance.
        val lastClickTime = remember { mutableLongStateOf(0L) }
        val interactionSource = remember { MutableInteractionSource() }
        return composed.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = clickAction(time, lastClickTime, vm, entity)
        )
    }
}
