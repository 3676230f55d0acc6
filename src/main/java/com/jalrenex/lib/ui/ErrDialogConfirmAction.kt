/*
 * A no-argument callback that dispatches the ConfirmErr intent to the view model each time it is
 * invoked.
 */
package com.jalrenex.lib.ui

import com.jalrenex.lib.driver.SwitchAccountIntent
import com.jalrenex.lib.vm.SwitchAccountVM

class ErrDialogConfirmAction(private val vm: SwitchAccountVM) : () -> Unit {
    override fun invoke() {
        vm.dispatch(SwitchAccountIntent.ConfirmErr)
    }
}
