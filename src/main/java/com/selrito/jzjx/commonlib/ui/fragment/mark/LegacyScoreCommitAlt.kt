/*
 * Accepts only score entries and hands each received entity, as is, to the wrapped commitMark
 * callback.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import com.selrito.jzjx.commonlib.drive.mark.MarkingPanelEntity

internal class LegacyScoreCommitAlt(
    private val commitMark: (MarkingPanelEntity) -> Unit,
) : (MarkingPanelEntity.ScoreEntity) -> Unit {
    override fun invoke(entity: MarkingPanelEntity.ScoreEntity) {
        commitMark(entity)
    }
}
