/*
 * Draws one lazy-list row, where the element at the index is a list of PanelEntity laid out left
 * to right. The Row aligns its children to the top and leaves 4 dp between them. Each Score
 * becomes a ScoreButton of btnSize that uses the no-op ScorePanelRightRowScoreAction. Each Intent
 * becomes an empty Spacer.
 */
package com.jalrenex.marking.ui.marking.kernel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.jalrenex.marking.entity.marking.PanelEntity

class ItemsRowContent(
  private val items: List<Any?>,
  private val btnSize: DpSize,
) {

  @Suppress("UNCHECKED_CAST")
  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    // Only the List part is checked here, and the element types are not checked.
    val panel = items[index] as List<PanelEntity>
    Row(
      verticalAlignment = Alignment.Top,
      horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
      panel.forEach {
        when (it) {
          is PanelEntity.Score -> ScoreButton(
            Modifier.size(btnSize),
            it,
            remember { ScorePanelRightRowScoreAction },
          )

          is PanelEntity.Intent -> Spacer(Modifier)
        }
      }
    }
  }
}
