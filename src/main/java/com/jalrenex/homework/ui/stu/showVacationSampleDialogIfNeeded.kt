/*
 * Shows the vacation camera sample dialog once, remembered by a settings DataStore flag.
 */
package com.jalrenex.homework.ui.stu

import android.content.Context

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit

import com.jalrenex.homework.driver.vacation.VacationImageIntent
import com.jalrenex.homework.vm.vacation.VacationImageVM
import com.jalrenex.lib.storage.datastore.getSettingDataStore

import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

/**
 * 首次进入拍摄页时展示示例对话框。
 * 该提示仅展示一次，后续重新进入时跳过。
 */
internal suspend fun showVacationSampleDialogIfNeeded(
    ctx: Context,
    vm: VacationImageVM
) {
    val key = booleanPreferencesKey("vacation_camera_sample")
    // Takes just the first settings snapshot; an absent key gives null.
    val shown = getSettingDataStore(ctx).data
        .map { preferences -> preferences[key] }
        .firstOrNull()
    // Null or true means the dialog still needs showing; false means it already was.
    if (shown == null || shown) {
        vm.dispatch(VacationImageIntent.ShowSampleDialog(true))
        // Writing false makes later calls skip the dialog.
        getSettingDataStore(ctx).edit { settings ->
            settings[key] = false
        }
    }
}
