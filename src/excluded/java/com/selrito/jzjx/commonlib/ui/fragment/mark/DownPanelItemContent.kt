/*
 * Renders one cell of a lazy grid panel. The cell index picks an entry from the fixed list, and an
 * intent or score entry becomes a button whose press forwards that entry to commitMark. The button
 * is sized from the shared size state, which is read during composition, so a change to it redraws
 * the cell.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.selrito.jzjx.commonlib.drive.mark.MarkingPanelEntity

class DownPanelItemContent(
    private val items: List<MarkingPanelEntity>,
    private val commitMark: (MarkingPanelEntity) -> Unit,
    private val btnSize: MutableState<Dp>,
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        val item = items[index]
        // Other entry kinds render nothing. Each commit wrapper is remembered per commitMark, so a
        // new callback rebuilds it while plain recompositions keep it.
        when (item) {
            is MarkingPanelEntity.IntentEntity ->
                LegacyBtnPanelIntent(
                    Modifier.size(btnSize.value),
                    item,
                    remember(commitMark) { LegacyIntentCommit(commitMark) },
                )
            is MarkingPanelEntity.ScoreEntity ->
                LegacyBtnPanelScore(
                    Modifier.size(btnSize.value),
                    item,
                    remember(commitMark) { LegacyScoreCommit(commitMark) },
                )
            else -> {}
        }
    }
}
