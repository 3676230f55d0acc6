/*
 * Closes the settings panel by sending ShowSetting(false) to the view model's setting handler.
 */
package com.jalrenex.homework.ui.approve

import com.jalrenex.homework.driver.ApproveSetting
import com.jalrenex.homework.vm.approve.ApproveVM

/** 隐藏设置 */
internal class HideSettingAction(private val vm: ApproveVM) : () -> Unit {
    override fun invoke() {
        vm.setting(ApproveSetting.ShowSetting(false))
    }
}
