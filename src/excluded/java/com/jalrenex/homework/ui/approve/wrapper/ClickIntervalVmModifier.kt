/*
 * Makes an element clickable with no ripple and hands each click to ClickIntervalVmAction,
 * together with time, vm and a remembered last-click state. This modifier only creates that state
 * and the interaction source for each call site and passes them on.
 */
package com.jalrenex.homework.ui.approve.wrapper

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.homework.vm.approve.ApproveVM

public class ClickIntervalVmModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val vm: ApproveVM
) : @Composable Modifier.() -> Modifier {

    @Composable
    override fun invoke(it: Modifier): Modifier {
        // The state object itself is passed on, not its current value, so the action receives live
        // state that survives recomposition.
        val lastClickTime = remember { mutableLongStateOf(0L) }
        return it.clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, enabled = enabled, onClickLabel = onClickLabel, role = role, onClick = ClickIntervalVmAction(time, lastClickTime, vm))
    }

}
