/*
 * Produces a clickable Modifier with no visual indication that dispatches
 * CompositionIntent.ShowEdit(false) to the view model, dropping clicks that arrive within time ms
 * of the last accepted one. The accepted-click timestamp lives in remembered state inside invoke,
 * so invoke must run in composition and each call site throttles on its own.
 */
package com.jalrenex.homework.ui.composition

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.homework.driver.CompositionIntent
import com.jalrenex.homework.vm.CompositionDetailVM

class CloseClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val vm: CompositionDetailVM
) {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // Starting at 0 lets the first click through, because for any wall-clock now and a small
        // time, now - time is at least 0.
        val last = remember { mutableLongStateOf(0L) }
        return modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role
        ) {
            val now = System.currentTimeMillis()
            // Ignore clicks that come less than [time] ms after the previous accepted one
            if (now - time >= last.longValue) {
                vm.dispatch(CompositionIntent.ShowEdit(false))
                // Updated only for accepted clicks, so dropped clicks don't push the window back:
                // with time = 500 and an accepted click at 1000, a click at 1300 fails (800 <
                // 1000) and one at 1500 passes (1000 >= 1000).
                last.longValue = now
            }
        }
    }
}
