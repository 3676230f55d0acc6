/*
 * Click handler that stops any audio on the shared player and then dispatches QuNext to the view
 * model.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import com.selrito.jzjx.commonlib.drive.audit.AuditQuUiBehavior
import com.selrito.jzjx.commonlib.utils.recorder.AudioPlayerV2
import com.selrito.jzjx.commonlib.vm.audit.AuditQuVM

internal class AuditQuNextClickAction(
    private val viewModel: AuditQuVM,
) : () -> Unit {

    override fun invoke() {
        // stopPlay is called only when the player reports it is playing, and always before the
        // dispatch.
        if (AudioPlayerV2.isPlaying.value) {
            AudioPlayerV2.stopPlay()
        }
        viewModel.dispatch(AuditQuUiBehavior.QuNext)
    }
}
