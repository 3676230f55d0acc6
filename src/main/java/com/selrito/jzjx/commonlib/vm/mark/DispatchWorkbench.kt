/*
 * Stores whether the first-mark hint is visible in workbenchState. Hiding it is also saved in
 * MarkDataStore.
 */
package com.selrito.jzjx.commonlib.vm.mark

import com.jalrenex.lib.storage.MarkDataStore
import com.selrito.jzjx.commonlib.drive.mark.LegacyMarkWorkbenchIntent

internal suspend fun MarkVM.showFirstMarkHint(intent: LegacyMarkWorkbenchIntent.ShowFirstMarkHint) {
    when (intent) {
        is LegacyMarkWorkbenchIntent.ShowFirstMarkHint -> {
            // Only hiding is persisted. Showing the hint changes the in-memory state alone.
            if (!intent.isShow) {
                MarkDataStore.setIsShowFirstMarkHint(getApplication(), false)
            }
            workbenchState.value = workbenchState.value
                .copy(isShowFirstHint = intent.isShow)
        }
    }
}
