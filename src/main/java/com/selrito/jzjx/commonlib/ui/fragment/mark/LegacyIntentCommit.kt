/*
 * Narrows a general commit callback to intent entries, forwarding each one unchanged to commitMark
 * when invoked.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import com.selrito.jzjx.commonlib.drive.mark.MarkingPanelEntity

internal class LegacyIntentCommit(
    private val commitMark: (MarkingPanelEntity) -> Unit,
) : (MarkingPanelEntity.IntentEntity) -> Unit {
    override fun invoke(entity: MarkingPanelEntity.IntentEntity) {
        commitMark(entity)
    }
}
