/*
 * Wraps clickable so a tap dispatches CompositionIntent.ShowEdit(true) to the view model,
 * throttled by minIntervalMillis using state that composed remembers per use site.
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

internal fun Modifier.showEditClickModifier(
    enabled: Boolean,
    onClickLabel: String?,
    role: Role?,
    minIntervalMillis: Long,
    vm: CompositionDetailVM,
) = composed {
    val lastClickTime = remember { mutableLongStateOf(0L) }
    val source = remember { MutableInteractionSource() }

    // Indication is null, so no press feedback is drawn; the remembered source keeps the same
    // interactions across recompositions.
    clickable(
        interactionSource = source,
        indication = null as Indication?,
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = role,
        onClick = {
            val current = System.currentTimeMillis()
            if (current - minIntervalMillis >= lastClickTime.longValue) {
                vm.dispatch(CompositionIntent.ShowEdit(true))
                // With a 500 ms interval and the last accepted tap at 1000, a tap at 1400 gives
                // 900 < 1000 and is dropped, while one at 1500 passes.
                lastClickTime.longValue = current
            }
        },
    )
}
