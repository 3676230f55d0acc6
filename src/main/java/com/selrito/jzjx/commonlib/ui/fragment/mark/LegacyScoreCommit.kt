/*
 * Narrows a general commit callback to score entries, forwarding each one unchanged to commitMark
 * when invoked.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import com.selrito.jzjx.commonlib.drive.mark.MarkingPanelEntity

internal class LegacyScoreCommit(
    private val commitMark: (MarkingPanelEntity) -> Unit,
) : (MarkingPanelEntity.ScoreEntity) -> Unit {
    override fun invoke(entity: MarkingPanelEntity.ScoreEntity) {
        commitMark(entity)
    }
}
