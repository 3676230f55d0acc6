/*
 * Click handler that dispatches two behaviors to the view model in order: first hide the record
 * dialog, then show the text dialog.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import androidx.compose.runtime.State
import com.selrito.jzjx.commonlib.drive.audit.AuditQuUiBehavior
import com.selrito.jzjx.commonlib.drive.audit.AuditQuUiState
import com.selrito.jzjx.commonlib.vm.audit.AuditQuVM

internal class AuditQuHideRecordAndShowTextDialogAction(
    private val viewModel: AuditQuVM,
    private val uiStateDelegate: State<AuditQuUiState>,
) : () -> Unit {

    override fun invoke() {
        viewModel.dispatch(AuditQuUiBehavior.HideRecordDialog)
        // The state is read when the click happens, so the text dialog gets the submit question ID
        // current at that moment.
        viewModel.dispatch(AuditQuUiBehavior.ShowTextDialog(uiStateDelegate.value.currentSubmitQuID))
    }
}
