/*
 * Produces a clickable Modifier with no visual indication that dispatches
 * CompositionIntent.Submit, ignoring clicks that come within time ms of the previously accepted
 * one. The timestamp is remembered per call site inside the composable invoke, so repeated
 * recompositions keep the same throttle state.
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

class SubmitClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val vm: CompositionDetailVM
) {

    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // Initial 0 means the first click always passes the check for any current wall-clock time
        // and a small time.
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
                vm.dispatch(CompositionIntent.Submit)
                // Set only after a Submit is dispatched, so with time = 300 and an accepted click
                // at 2000, a click at 2200 is dropped (1900 < 2000) while one at 2300 dispatches
                // again.
                last.longValue = now
            }
        }
    }
}
