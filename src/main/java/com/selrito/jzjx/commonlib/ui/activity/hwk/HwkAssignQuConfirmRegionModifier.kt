/*
 * Turns a modifier into a throttled click target for confirming the region filter. Each accepted
 * tap dispatches AssignQuMoreIntent.ConfirmRegionFilter to the activity's view model, and taps
 * within time milliseconds of the last accepted one are dropped without any indication.
 */
package com.selrito.jzjx.commonlib.ui.activity.hwk

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.selrito.jzjx.commonlib.drive.hwk.AssignQuMoreIntent

class HwkAssignQuConfirmRegionModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val activity: HwkAssignQuActivity
) {
    @Composable
    operator fun Modifier.invoke(): Modifier {
        // Remembered across recompositions and reset to 0 when the modifier leaves composition.
        // The first tap then passes whenever the current epoch time is at least time.
        var lastClickTime by remember { mutableLongStateOf(0L) }
        return clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role
        ) {
            val now = System.currentTimeMillis()
            if (now - time >= lastClickTime) {
                activity.vm.dispatchMore(AssignQuMoreIntent.ConfirmRegionFilter)
                lastClickTime = now
            }
        }
    }
}
