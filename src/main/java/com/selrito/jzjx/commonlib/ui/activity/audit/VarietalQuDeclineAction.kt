/*
 * Calls onDecline with the held question's id when invoked.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import com.selrito.jzjx.commonlib.drive.audit.AuditVarietalQuEntity

data class VarietalQuDeclineAction(
    private val onDecline: (quId: Int) -> Unit,
    private val varietalQu: AuditVarietalQuEntity,
) : () -> Unit
{
    override fun invoke() {
        // Only quID reaches the callback, not the whole entity.
        onDecline(varietalQu.quID)
    }
}
