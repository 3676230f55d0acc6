/*
 * Sends the entered decline text to the view model as a SubmitDeclineText behavior.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import com.selrito.jzjx.commonlib.drive.audit.AuditQuUiBehavior
import com.selrito.jzjx.commonlib.vm.audit.AuditQuVM

data class SubmitDeclineTextAction(
    private val viewModel: AuditQuVM
): (String) -> Unit
{
    override fun invoke(text: String) {
        viewModel.dispatch(AuditQuUiBehavior.SubmitDeclineText(text))
    }
}
