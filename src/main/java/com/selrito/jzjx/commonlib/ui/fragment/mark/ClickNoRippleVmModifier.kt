/*
 * Ripple-free clickable modifier whose taps toggle the MarkVM toolbox through ToggleToolboxAction,
 * with no debounce, unlike ClickIntervalNoRippleFactory.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.selrito.jzjx.commonlib.vm.mark.MarkVM

class ClickNoRippleVmModifier(
    private val vm: MarkVM
) {
    @Composable
    operator fun Modifier.invoke(): Modifier {
        val interactionSource = remember { MutableInteractionSource() }
        // A new ToggleToolboxAction is built on each recomposition; it only forwards to vm, so
        // every instance behaves the same.
        return clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = ToggleToolboxAction(vm),
        )
    }
}
