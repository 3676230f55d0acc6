/*
 * Maps a selected option id to a panel style and dispatches it as a setting intent.
 */
package com.jalrenex.marking.screen

import com.jalrenex.marking.driver.kernal.SettingIntent
import com.jalrenex.marking.emuns.PanelStyle
import com.jalrenex.marking.vm.MarkingVM

internal class PanelStyleSelected(
    private val vm: MarkingVM
) : (Int) -> Unit {
    override fun invoke(id: Int) {
        // An unmatched id gives null, which is still dispatched.
        val style = PanelStyle.entries.firstOrNull { it.id == id }
        vm.dispatchSetting(SettingIntent.ChangePanelStyle(style))
    }
}
