/*
 * Click handler that only dispatches the hide-record-dialog behavior to the view model and reads
 * no state.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import com.selrito.jzjx.commonlib.drive.audit.AuditQuUiBehavior
import com.selrito.jzjx.commonlib.vm.audit.AuditQuVM

internal class AuditQuHideRecordDialogAction(
    private val viewModel: AuditQuVM,
) : () -> Unit {

    override fun invoke() {
        viewModel.dispatch(AuditQuUiBehavior.HideRecordDialog)
    }
}
