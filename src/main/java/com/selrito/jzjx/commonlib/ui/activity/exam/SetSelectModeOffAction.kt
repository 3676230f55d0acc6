/*
 * A no-argument callback that turns select mode off by dispatching UpdateSelectMode(false) to the
 * view model.
 */
package com.selrito.jzjx.commonlib.ui.activity.exam

import com.selrito.jzjx.commonlib.drive.exam.ExamPointAnalIntent
import com.selrito.jzjx.commonlib.vm.exam.ExamPointAnalVM

class SetSelectModeOffAction(private val vm: ExamPointAnalVM) : () -> Unit {
    override fun invoke() {
        vm.dispatch(ExamPointAnalIntent.UpdateSelectMode(false))
    }
}
