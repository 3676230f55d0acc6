/*
 * Writes the filter text that HwCmtFilterFlow later splits on its comma; for homework 7 the text
 * starts with "7,".
 */
package com.jalrenex.homework.vm

import androidx.datastore.preferences.core.MutablePreferences
import com.jalrenex.lib.storage.datastore.hwCmtDetailFilter

/**
 * Stores the current homework id and selected class as "homeworkID,classKey".
 */
internal suspend fun saveHwCmtFilter(vm: TchHomeworkCmtVM, preferences: MutablePreferences) {
    // With no class selected, String.plus appends the text "null" after the comma.
    preferences[hwCmtDetailFilter()] =
        "${vm.internalState.value.homeworkID}"
            .plus(",")
            .plus(
                vm.filterState.value
                    .cls?.keyString()
            )
}
