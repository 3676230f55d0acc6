/*
 * A callable that hides the error dialog by dispatching ShowErrDialog(false) to the view model.
 */
package com.jalrenex.lib.ui

import com.jalrenex.lib.driver.SwitchAccountIntent
import com.jalrenex.lib.vm.SwitchAccountVM

// 关闭错误提示
internal class ErrDialogDismissAction(private val vm: SwitchAccountVM) : () -> Unit {

    override fun invoke() {
        vm.dispatch(SwitchAccountIntent.ShowErrDialog(false))
    }
}
