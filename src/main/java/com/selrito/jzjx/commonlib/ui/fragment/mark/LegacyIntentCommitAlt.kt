/*
 * Accepts only intent entries and hands each received entity, as is, to the wrapped commitMark
 * callback.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import com.selrito.jzjx.commonlib.drive.mark.MarkingPanelEntity

internal class LegacyIntentCommitAlt(
    private val commitMark: (MarkingPanelEntity) -> Unit,
) : (MarkingPanelEntity.IntentEntity) -> Unit {
    override fun invoke(entity: MarkingPanelEntity.IntentEntity) {
        commitMark(entity)
    }
}
