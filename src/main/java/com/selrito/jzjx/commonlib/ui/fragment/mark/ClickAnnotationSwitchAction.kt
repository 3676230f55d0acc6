/*
 * Zero-argument callback that, on each call, sends the annotation-switch click intent to the held
 * MarkVM.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import com.selrito.jzjx.commonlib.drive.mark.MarkIntent
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

class ClickAnnotationSwitchAction(
    private val vm: MarkVM,
) : () -> Unit {
    override fun invoke() {
        vm.dispatchMark(MarkIntent.ClickAnnotationSwitch)
    }
}
