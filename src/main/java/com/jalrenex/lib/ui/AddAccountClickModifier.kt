/*
 * Wraps a modifier in a click handler that dispatches SwitchAccountIntent.AddAccount to the view
 * model. No press indication is drawn. A click is acted on only when at least time milliseconds
 * have passed since the last accepted one.
 */
package com.jalrenex.lib.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.lib.driver.SwitchAccountIntent
import com.jalrenex.lib.vm.SwitchAccountVM

internal class AddAccountClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val vm: SwitchAccountVM
) {

    @Composable
    operator fun invoke(composed: Modifier): Modifier {
        // Remembered so the last accepted click survives recomposition. Starting at 0 lets the
        // first click through.
        val lastClickTime = remember { mutableLongStateOf(0L) }
        val interactionSource = remember { MutableInteractionSource() }
        return composed.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role
        ) {
            val currentTime = System.currentTimeMillis()
            // For example, with time 500 and the last accepted click at 10000, a click at 10300
            // gives 9800 < 10000 and is ignored, while one at 10500 gives 10000 and passes.
            val isClickable = currentTime - time >= lastClickTime.longValue
            if (isClickable) {
                vm.dispatch(SwitchAccountIntent.AddAccount)
                lastClickTime.longValue = currentTime
            }
        }
    }
}
