/*
 * Throttles onDescClick the same way; dropped taps leave the stamp unchanged, and handlers sharing
 * one MutableState throttle each other.
 */
package com.jalrenex.report.ui

import androidx.compose.runtime.MutableState

class CommonComposeKtClickTwo(
    private val time: Long,
    private val lastClickTimeDelegate: MutableState<Long>,
    private val onDescClick: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - time >= lastClickTimeDelegate.value) {
            onDescClick()
            lastClickTimeDelegate.value = currentTime
        }
    }
}
