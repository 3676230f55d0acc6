/*
 * Submits acceptance of a question to the view model, unless the audit is overdue.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import androidx.compose.runtime.State

import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.drive.audit.AuditQuUiBehavior
import com.selrito.jzjx.commonlib.drive.audit.AuditQuUiState
import com.selrito.jzjx.commonlib.vm.audit.AuditQuVM

data class SubmitAcceptAction(
    private val viewModel: AuditQuVM,
    private val uiState: State<AuditQuUiState>
) : (Int) -> Unit
{
    override fun invoke(quId: Int) {
        // The flag is checked on every invoke, so a change in state takes effect without
        // rebuilding the action. When overdue, only a toast is shown.
        if (uiState.value.isOverdue) {
            ToastUtils.showShort("已过期")
        } else {
            viewModel.dispatch(AuditQuUiBehavior.SubmitAccept(quId))
        }
    }
}
