/*
 * Turns a modifier into a tap target. Any tap on it sends TempRankIntent.ShowFilter(true) to the
 * view model, and no press feedback is drawn.
 */
package com.jalrenex.report.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.jalrenex.report.driver.TempRankIntent
import com.jalrenex.report.vm.TempRankNCEEVM

class ClickNoRippleShowFilter(private val viewModel: TempRankNCEEVM) :
    @Composable (Modifier) -> Modifier {
    @Composable
    override fun invoke(composedModifier: Modifier): Modifier {
        // remember keeps one MutableInteractionSource across recompositions, so press state is not
        // rebuilt each time invoke runs.
        val interactionSource = remember { MutableInteractionSource() }
        return composedModifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = { viewModel.dispatch(TempRankIntent.ShowFilter(true)) }
        )
    }

}
