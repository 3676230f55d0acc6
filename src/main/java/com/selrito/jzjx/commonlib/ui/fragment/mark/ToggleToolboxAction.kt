/*
 * Function object that toggles the toolbox by dispatching ToolboxIntent.ToggleToolbox to MarkVM on
 * each call; ClickNoRippleVmModifier uses it as its click handler.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import com.selrito.jzjx.commonlib.drive.mark.ToolboxIntent
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

class ToggleToolboxAction(private val vm: MarkVM) : () -> Unit {
    override fun invoke() {
        vm.dispatchToolbox(ToolboxIntent.ToggleToolbox)
    }
}
