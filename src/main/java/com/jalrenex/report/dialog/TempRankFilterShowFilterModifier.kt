/*
 * Builds a click modifier that dispatches ShowFilter(false) to the view model when tapped, through
 * the click callback class, and draws no press indication.
 */
package com.jalrenex.report.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.jalrenex.report.vm.TempRankVM

internal class TempRankFilterShowFilterModifier(
  private val vm: TempRankVM,
) {
  // Clickable without a ripple indication
  @Composable
  public operator fun invoke(composed: Modifier): Modifier {
    // Remembered so the same interaction source survives recomposition instead of being recreated
    // on each pass.
    val source = remember { MutableInteractionSource() }
    return composed.clickable(
        source, null, onClick = TempRankFilterShowFilterClick(vm))
  }
}
