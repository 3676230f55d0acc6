/*
 * Builds a ripple-less click modifier whose handler is HideWeightOnClick, so a click dispatches
 * ShowWeight(false) and hides the weight display, as its doc comment states. Invoke remembers the
 * last-click timestamp and the interaction source within composition, so the cooldown of time
 * milliseconds survives recomposition.
 */
package com.jalrenex.homework.ui.composition

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.homework.vm.composite.CompositePdfVM

/**
 * 隐藏重量显示控件事件封装
 */
class ShowWeightClickModifier(private val enabled: Boolean,
                            private val onClickLabel: String?,
                            private val role: Role?,
                            private val time: Long,
                            private val vm: CompositePdfVM
) {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // Zero start lets the first click pass, and HideWeightOnClick records each accepted click
        // here.
        val lastClickTime = remember {
            mutableLongStateOf(0L)
        }
        val interactionSource = remember {
            MutableInteractionSource()
        }
        // The handler object is rebuilt on every recomposition, and only the remembered timestamp
        // carries the cooldown from one to the next.
        return modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = HideWeightOnClick(time, lastClickTime, vm)
        )
    }
}
