/*
 * Forwards an audio id and playback position to the view model as a PauseOrCompleteAudioByID
 * behavior.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import com.selrito.jzjx.commonlib.drive.audit.AuditQuUiBehavior
import com.selrito.jzjx.commonlib.vm.audit.AuditQuVM

data class PauseOrCompleteAudioByIdAction(
    private val viewModel: AuditQuVM
) : (Int, Long) -> Unit
{
    override fun invoke(audioID: Int, position: Long) {
        viewModel.dispatch(AuditQuUiBehavior.PauseOrCompleteAudioByID(audioID, position))
    }
}
