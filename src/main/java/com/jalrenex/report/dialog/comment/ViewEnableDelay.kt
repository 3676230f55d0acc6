/*
 * Suspends for 500 ms, then sets `viewEnabled` to true; the `scope` argument is not used.
 */
package com.jalrenex.report.dialog.comment

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class ViewEnableDelay(
    private val viewEnabled: MutableState<Boolean>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // If the calling coroutine is cancelled during this wait, `delay` throws and `viewEnabled`
        // stays unchanged.
        delay(500)
        viewEnabled.value = true
    }
}
