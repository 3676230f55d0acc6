/*
 * Dispatches HideTextDialog to the view model, with no arguments and no checks.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import com.selrito.jzjx.commonlib.drive.audit.AuditQuUiBehavior
import com.selrito.jzjx.commonlib.vm.audit.AuditQuVM

data class HideTextDialogAction(
    private val viewModel: AuditQuVM
): () -> Unit
{
    override fun invoke() {
        viewModel.dispatch(AuditQuUiBehavior.HideTextDialog)
    }
}
