/*
 * Builds a click modifier for one filter item: a tap passes that item to the selection callback,
 * and no press indication is drawn.
 */
package com.jalrenex.report.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.jalrenex.lib.entity.FilterItemEntityV2

internal class TempRankFilterSingleFilterModifier(
  private val onSelected: (FilterItemEntityV2) -> Unit,
  private val item: FilterItemEntityV2,
) {
  // Clickable without a ripple indication
  @Composable
  public operator fun invoke(composed: Modifier): Modifier {
    val source = remember { MutableInteractionSource() }
    // Each invocation creates a fresh click callback that captures this modifier's callback and
    // item.
    return composed.clickable(
        source, null, onClick = TempRankFilterSingleFilterClick(onSelected, item))
  }
}
