/*
 * Sends PauseOrCompleteAudioByID for a given audio id with the position fixed at the start.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import com.selrito.jzjx.commonlib.drive.audit.AuditQuUiBehavior
import com.selrito.jzjx.commonlib.vm.audit.AuditQuVM

data class PauseOrCompleteAudioFromStartAction(
    private val viewModel: AuditQuVM
) : (Int) -> Unit
{
    override fun invoke(audioId: Int) {
        // A position of 0L means the track starts from its beginning.
        viewModel.dispatch(AuditQuUiBehavior.PauseOrCompleteAudioByID(audioId, 0L))
    }
}
