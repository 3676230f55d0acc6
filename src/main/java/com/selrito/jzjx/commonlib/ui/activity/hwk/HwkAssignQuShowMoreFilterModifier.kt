/*
 * Turns a modifier into a throttled click target that opens the extra filter panel. An accepted
 * tap dispatches AssignQuMoreIntent.ShowMoreFilter(true) to the activity's view model. Taps within
 * time milliseconds of the previous accepted tap are ignored, and the tap shows no ripple.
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

class HwkAssignQuShowMoreFilterModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val activity: HwkAssignQuActivity
) {
    /**
     * The remembered MutableInteractionSource keeps one interaction stream for this click target
     * across recompositions.
     */
    @Composable
    operator fun Modifier.invoke(): Modifier {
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
                activity.vm.dispatchMore(AssignQuMoreIntent.ShowMoreFilter(true))
                // The timestamp is stored only after a tap is dispatched, so ignored taps do not
                // extend the waiting window.
                lastClickTime = now
            }
        }
    }
}
