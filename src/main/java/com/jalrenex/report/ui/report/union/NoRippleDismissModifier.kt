/*
 * Adds a click with no ripple indication to the given modifier, and the click hides the balance
 * filter through BalanceFilterDismissClick.
 */
package com.jalrenex.report.ui.report.union

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.jalrenex.report.vm.tch.UnionVM

internal class NoRippleDismissModifier(private val vm: UnionVM) {
    @Composable
    operator fun invoke(composed: Modifier): Modifier {
        // Remembered at each call site, so every modified element keeps its own interaction source
        // across recompositions.
        val mis = remember { MutableInteractionSource() }
        return composed.clickable(
            interactionSource = mis,
            indication = null,
            onClick = BalanceFilterDismissClick(vm)
        )
    }
}
