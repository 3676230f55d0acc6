/*
 * A no-argument callback that dispatches ToggleManage to the view model; manageClickNoRipple uses
 * it as its click handler.
 */
package com.jalrenex.lib.ui

import com.jalrenex.lib.driver.SwitchAccountIntent
import com.jalrenex.lib.vm.SwitchAccountVM

class ToggleManageAction(private val vm: SwitchAccountVM) : () -> Unit {
    override fun invoke() {
        vm.dispatch(SwitchAccountIntent.ToggleManage)
    }
}
