/*
 * Defines setting-change messages. Each data class carries one nullable new value for orientation,
 * marking type, or panel position, size or style, and compares by that value.
 */
package com.jalrenex.marking.driver.kernal

import com.jalrenex.marking.emuns.marking.MarkingType
import com.jalrenex.marking.emuns.marking.Orientation
import com.jalrenex.marking.emuns.marking.PanelPosition
import com.jalrenex.marking.emuns.marking.PanelSize
import com.jalrenex.marking.emuns.marking.PanelStyle

sealed class SettingIntent {
    data class ChangeOrientation(val orientation: Orientation?) : SettingIntent()
    data class ChangeMarkingType(val markingType: MarkingType?) : SettingIntent()
    data class ChangePanelPosition(val panelPosition: PanelPosition?) : SettingIntent()
    data class ChangePanelSize(val panelSize: PanelSize?) : SettingIntent()
    data class ChangePanelStyle(val panelStyle: PanelStyle?) : SettingIntent()
    /**
     * A singleton with no payload, so every dispatch of it uses the same instance to toggle
     * auto-commit.
     */
    object SwitchAutoCommit : SettingIntent()
}
