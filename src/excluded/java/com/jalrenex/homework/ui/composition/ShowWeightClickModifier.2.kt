/*
 * Wraps clickable so a tap dispatches CompositionIntent.ShowWeight(false) to the view model,
 * dropping taps closer than minIntervalMillis to the last accepted one.
 */
package com.jalrenex.homework.ui.composition

import androidx.compose.foundation.Indication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.Role
import com.jalrenex.homework.driver.CompositionIntent
import com.jalrenex.homework.vm.CompositionDetailVM

internal fun Modifier.showWeightClickModifier(
    enabled: Boolean,
    onClickLabel: String?,
    role: Role?,
    minIntervalMillis: Long,
    vm: CompositionDetailVM,
) = composed {
    // Remembered per use site by composed, starting at zero so the first tap passes.
    val lastClickTime = remember { mutableLongStateOf(0L) }
    val source = remember { MutableInteractionSource() }

    clickable(
        interactionSource = source,
        indication = null as Indication?,
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = role,
        onClick = {
            val current = System.currentTimeMillis()
            if (current - minIntervalMillis >= lastClickTime.longValue) {
                vm.dispatch(CompositionIntent.ShowWeight(false))
                // Stamping only after dispatch means a burst of taps yields one intent: each later
                // tap is measured against this time, not against the previous ignored tap.
                lastClickTime.longValue = current
            }
        },
    )
}
