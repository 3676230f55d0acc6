/*
 * Wraps a question id in an ExpandOrCollapseQu behavior and dispatches it to the view model.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import com.selrito.jzjx.commonlib.drive.audit.AuditQuUiBehavior
import com.selrito.jzjx.commonlib.vm.audit.AuditQuVM

data class ExpandOrCollapseQuAction(
    private val viewModel: AuditQuVM
) : (Int) -> Unit
{
    override fun invoke(quId: Int) {
        viewModel.dispatch(AuditQuUiBehavior.ExpandOrCollapseQu(quId))
    }
}
