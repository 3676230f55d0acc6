/*
 * Starts the audit screen by sending an Init behavior to the view model, built from the activity's
 * intent extras.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import com.selrito.jzjx.commonlib.drive.audit.AuditQuUiBehavior
import com.selrito.jzjx.commonlib.vm.audit.AuditQuVM

data class AuditQuInitAction(
    private val activity: AuditQuActivity,
    private val viewModel: AuditQuVM
) : () -> Unit
{
    override fun invoke() {
        // A missing paperID extra becomes -1, and a missing isOverdue extra becomes false.
        viewModel.dispatch(AuditQuUiBehavior.Init(
            activity.intent.getIntExtra("paperID", -1),
            activity.intent.getBooleanExtra("isOverdue", false)
        ))
    }
}
