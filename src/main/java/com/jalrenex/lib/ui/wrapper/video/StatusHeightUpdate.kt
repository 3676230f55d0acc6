/*
 * Raises statusHeight to top when top is larger, so the stored height only grows.
 */
package com.jalrenex.lib.ui.wrapper.video

import androidx.compose.runtime.MutableIntState

private class StatusHeightUpdate(
    private val top: Int,
    private val statusHeight: MutableIntState
) {
    suspend operator fun invoke() {
        if (top > statusHeight.intValue) {
            statusHeight.intValue = top
        }
    }
}
