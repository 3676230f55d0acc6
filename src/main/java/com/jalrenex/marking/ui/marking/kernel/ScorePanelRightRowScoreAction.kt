/*
 * The score action used by ItemsRowContent, which ignores the score and returns Unit.
 */
package com.jalrenex.marking.ui.marking.kernel

import com.jalrenex.marking.entity.marking.PanelEntity

internal object ScorePanelRightRowScoreAction : (PanelEntity.Score) -> Unit {
  override fun invoke(score: PanelEntity.Score) = Unit
}
