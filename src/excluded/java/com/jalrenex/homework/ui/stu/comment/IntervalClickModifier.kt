/*
 * Compose click modifier with no ripple that calls the view model's saveAllInputs. It ignores any
 * tap that arrives within time ms of the last handled one.
 */
package com.jalrenex.homework.ui.stu.comment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.Role

import com.jalrenex.homework.vm.StuHomeworkCmtDetailVM

fun Modifier.intervalClick(
    time: Long,
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    vm: StuHomeworkCmtDetailVM
): Modifier = composed {
    // Starts at 0, so the first tap passes unless time exceeds the current clock reading. It is
    // remembered so the interval survives recomposition.
    var lastClick by remember { mutableLongStateOf(0L) }
    var interactionSource = remember { MutableInteractionSource() }
    this.clickable(
        indication = null,
        interactionSource = interactionSource,
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = role,
        onClick = {
            // Ignore clicks that come within [time] ms of the last handled one
            val now = System.currentTimeMillis()
            if (now - lastClick > time) {
                vm.saveAllInputs()
                // Set only after a save. With time = 500, a tap 200 ms later is skipped.
                lastClick = now
            }
        }
    )
}
