/*
 * Applies the values confirmed in the settings dialog to the view model, then closes the settings
 * panel.
 */
package com.jalrenex.homework.ui.approve

import android.util.Log
import com.jalrenex.homework.driver.ApproveSetting
import com.jalrenex.homework.vm.approve.ApproveVM
import com.jalrenex.lib.util.ClientUtil
import kotlin.ranges.ClosedFloatingPointRange

/** 确认设置 */
internal class ConfirmSettingsAction(private val vm: ApproveVM) : (ClosedFloatingPointRange<Float>?, Int?, Double?) -> Unit {
    override fun invoke(range: ClosedFloatingPointRange<Float>?, integer: Int?, step: Double?) {
        // Each null argument is skipped, so only the supplied values are sent to the view model.
        integer?.let { vm.setting(ApproveSetting.ConfirmOptionCount(it)) }
        step?.let { vm.setting(ApproveSetting.ConfirmStep(it)) }
        range?.let {
            if (ClientUtil.isDebug()) Log.d("SettingEdit", "个数：${integer}")
            vm.setting(ApproveSetting.ConfirmRange(it.start, it.endInclusive))
        }
        // The settings panel closes even when all three arguments are null.
        vm.setting(ApproveSetting.ShowSetting(false))
    }
}
