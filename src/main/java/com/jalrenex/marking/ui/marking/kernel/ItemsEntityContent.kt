/*
 * Draws one lazy-list item from items at the given index, where the element is treated as a single
 * PanelEntity. A Score becomes a ScoreButton sized to btnSize and given
 * ScorePanelRightItemScoreAction, which does nothing. An Intent becomes an empty Spacer that has
 * no size.
 */
package com.jalrenex.marking.ui.marking.kernel

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import com.jalrenex.marking.entity.marking.PanelEntity

class ItemsEntityContent(
  private val items: List<Any?>,
  private val btnSize: DpSize,
) {

  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    // An element that is not a PanelEntity throws ClassCastException here.
    val entity = items[index] as PanelEntity
    when (entity) {
      is PanelEntity.Score -> ScoreButton(
        Modifier.size(btnSize),
        entity,
        remember { ScorePanelRightItemScoreAction },
      )

      is PanelEntity.Intent -> Spacer(Modifier)
    }
  }

}
