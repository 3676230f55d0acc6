package com.selrito.jzjx.commonlib.ui.widget.mark

import com.selrito.jzjx.commonlib.drive.mark.LegacyMarkWorkbenchIntent
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

/**
 * Click handler that hides the first-mark hint by sending ShowFirstMarkHint(false) to the
 * workbench.
 */
internal class FirstMarkHintDismissAction(private val viewModel: MarkVM) : () -> Unit {
    override fun invoke() {
        viewModel.dispatchWorkbench(LegacyMarkWorkbenchIntent.ShowFirstMarkHint(false))
    }
}
