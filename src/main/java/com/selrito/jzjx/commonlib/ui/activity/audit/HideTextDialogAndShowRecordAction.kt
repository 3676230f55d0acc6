/*
 * Closes the text dialog and then opens the record dialog for the question currently being
 * submitted.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import androidx.compose.runtime.State

import com.selrito.jzjx.commonlib.drive.audit.AuditQuUiBehavior
import com.selrito.jzjx.commonlib.drive.audit.AuditQuUiState
import com.selrito.jzjx.commonlib.vm.audit.AuditQuVM

data class HideTextDialogAndShowRecordAction(
    private val viewModel: AuditQuVM,
    private val uiState: State<AuditQuUiState>
) : () -> Unit
{
    override fun invoke() {
        viewModel.dispatch(AuditQuUiBehavior.HideTextDialog)
        // The id is read from uiState at click time, not when the action was created, and it is
        // sent after the hide behavior.
        viewModel.dispatch(AuditQuUiBehavior.ShowRecordDialog(uiState.value.currentSubmitQuID))
    }
}
