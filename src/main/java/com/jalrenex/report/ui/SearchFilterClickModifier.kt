/*
 * Wraps a given modifier with a click handler that shows no ripple. A tap dispatches
 * ShowFilter(true) to the view model, which asks it to show the filter.
 */
package com.jalrenex.report.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.jalrenex.report.driver.TempRankIntent
import com.jalrenex.report.vm.TempRankVM

private class SearchFilterClickModifier(private val vm: TempRankVM) {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // Remembering the interaction source keeps the same instance across recompositions.
        return modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null
        ) {
            vm.dispatch(TempRankIntent.ShowFilter(true))
        }
    }
}
