/*
 * Forwards an audio file path and playback position to the view model as a
 * PauseOrCompleteAudioByPath behavior.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import com.selrito.jzjx.commonlib.drive.audit.AuditQuUiBehavior
import com.selrito.jzjx.commonlib.vm.audit.AuditQuVM

data class PauseOrCompleteAudioByPathAction(
    private val viewModel: AuditQuVM
) : (String, Long) -> Unit
{
    override fun invoke(audioPath: String, position: Long) {
        viewModel.dispatch(AuditQuUiBehavior.PauseOrCompleteAudioByPath(audioPath, position))
    }
}
