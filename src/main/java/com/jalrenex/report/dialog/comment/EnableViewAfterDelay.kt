/*
 * Waits 500 ms, then sets the state true; cancelling the wait leaves it unchanged.
 */
package com.jalrenex.report.dialog.comment

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun enableViewAfterDelay(viewEnabled: MutableState<Boolean>) {
    delay(500)
    viewEnabled.value = true
}
