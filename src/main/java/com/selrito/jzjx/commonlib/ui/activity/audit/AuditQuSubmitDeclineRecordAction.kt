/*
 * Callback that takes a recorded audio path and its duration and passes both unchanged to the view
 * model in a SubmitDeclineRecord behavior.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import com.selrito.jzjx.commonlib.drive.audit.AuditQuUiBehavior
import com.selrito.jzjx.commonlib.vm.audit.AuditQuVM

internal class AuditQuSubmitDeclineRecordAction(
    private val viewModel: AuditQuVM,
) : (String, Long) -> Unit {

    override fun invoke(audioPath: String, duration: Long) {
        viewModel.dispatch(
            AuditQuUiBehavior.SubmitDeclineRecord(
                audioPath,
                duration,
            )
        )
    }
}
