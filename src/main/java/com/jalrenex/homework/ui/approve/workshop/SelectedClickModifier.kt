/*
 * Builds a ripple-free clickable modifier for selection actions and hands click handling to
 * SelectedClickAction, along with the cooldown length, a remembered last-click timestamp, the view
 * model and the selected count.
 */
package com.jalrenex.homework.ui.approve.workshop

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.homework.vm.approve.ApproveVM

internal object SelectedClickModifier {
    @Composable
    fun Modifier.invoke(
        enabled: Boolean,
        onClickLabel: String?,
        role: Role?,
        time: Long,
        vm: ApproveVM,
        selectedCount: State<Int>
    ): Modifier {
        // Handed over as mutable state that is remembered across recompositions, so any timestamp
        // the handler stores survives to the next click; it starts at 0.
        val lastClickTime = remember { mutableLongStateOf(0) }
        return this.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = SelectedClickAction(
                time,
                lastClickTime,
                vm,
                selectedCount
            )
        )
    }
}
