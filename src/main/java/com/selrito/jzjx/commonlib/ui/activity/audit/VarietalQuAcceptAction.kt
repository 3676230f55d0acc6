/*
 * Wraps onAccept as a no-argument function that, when called, passes the held entity's quID.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import com.selrito.jzjx.commonlib.drive.audit.AuditVarietalQuEntity

class VarietalQuAcceptAction(
    private val onAccept: (quID: Any?) -> Unit,
    private val varietalQu: AuditVarietalQuEntity
) : () -> Unit {
    override fun invoke() {
        onAccept(varietalQu.quID)
    }
}
