/*
 * Closes the activity it was built with when invoked.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

data class AuditQuFinishAction(
    private val activity: AuditQuActivity
) : () -> Unit
{
    override fun invoke() {
        activity.finish()
    }
}
