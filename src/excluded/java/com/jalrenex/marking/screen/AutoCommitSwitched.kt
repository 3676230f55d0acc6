/*
 * Adapts a switch's change callback into a setting intent on the view model.
 */
package com.jalrenex.marking.screen

import com.jalrenex.marking.driver.kernal.SettingIntent
import com.jalrenex.marking.vm.MarkingVM

internal class AutoCommitSwitched(
    private val vm: MarkingVM
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        // The checked value is unused, because each call dispatches the toggle intent.
        vm.dispatchSetting(SettingIntent.SwitchAutoCommit)
    }
}
