/*
 * Turns a modifier into a throttled click target for the activity's clear-region action. Each
 * accepted tap dispatches AssignQuMoreIntent.ClearRegion to the activity's view model. Taps closer
 * together than time milliseconds are dropped, and no ripple or other indication is drawn.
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

class HwkAssignQuClearRegionModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val activity: HwkAssignQuActivity
) {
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
            // This equals now - lastClickTime >= time. With time = 500 and the last accepted tap
            // at 1000, a tap at 1300 is ignored and a tap at 1600 fires.
            if (now - time >= lastClickTime) {
                activity.vm.dispatchMore(AssignQuMoreIntent.ClearRegion)
                lastClickTime = now
            }
        }
    }
}
