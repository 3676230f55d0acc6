/*
 * Opens the settings panel by sending ShowSetting(true) to the view model's setting handler.
 */
package com.jalrenex.homework.ui.approve

import com.jalrenex.homework.driver.ApproveSetting
import com.jalrenex.homework.vm.approve.ApproveVM

/** 显示设置 */
internal class ShowSettingAction(private val vm: ApproveVM) : () -> Unit {
    override fun invoke() {
        vm.setting(ApproveSetting.ShowSetting(true))
    }
}
