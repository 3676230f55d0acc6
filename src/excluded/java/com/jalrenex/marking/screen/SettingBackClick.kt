/*
 * Click handler that calls onBack, gated by a check against a shared MutableState timestamp. It
 * stores the click time in that state after firing.
 */
package com.jalrenex.marking.screen

import androidx.compose.runtime.MutableState

class SettingBackClick(
    private val time: Long,
    private val lastClickTime: MutableState<Long>,
    private val onBack: () -> Unit
) : () -> Unit {
    override fun invoke() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - time >= lastClickTime.value) {
            onBack()
            lastClickTime.value = currentTime
        }
    }
}
