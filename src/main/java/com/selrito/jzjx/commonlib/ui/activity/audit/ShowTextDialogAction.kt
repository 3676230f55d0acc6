/*
 * Opens the text dialog for a question, unless the audit is overdue.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import androidx.compose.runtime.State

import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.drive.audit.AuditQuUiBehavior
import com.selrito.jzjx.commonlib.drive.audit.AuditQuUiState
import com.selrito.jzjx.commonlib.vm.audit.AuditQuVM

data class ShowTextDialogAction(
    private val viewModel: AuditQuVM,
    private val uiState: State<AuditQuUiState>
) : (Int) -> Unit
{
    override fun invoke(quId: Int) {
        // The overdue flag is read at click time. When it is set, a short toast is shown and
        // nothing is dispatched.
        if (uiState.value.isOverdue) {
            ToastUtils.showShort("已过期")
        } else {
            viewModel.dispatch(AuditQuUiBehavior.ShowTextDialog(quId))
        }
    }
}
