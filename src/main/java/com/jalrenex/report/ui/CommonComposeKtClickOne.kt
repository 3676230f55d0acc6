/*
 * Throttles onClick: a tap runs it only when time ms have passed since the stamp in
 * lastClickTimeDelegate, and the stamp is then set to now.
 */
package com.jalrenex.report.ui

import androidx.compose.runtime.MutableState

class CommonComposeKtClickOne(
    private val time: Long,
    private val lastClickTimeDelegate: MutableState<Long>,
    private val onClick: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - time >= lastClickTimeDelegate.value) {
            onClick()
            lastClickTimeDelegate.value = currentTime
        }
    }
}
