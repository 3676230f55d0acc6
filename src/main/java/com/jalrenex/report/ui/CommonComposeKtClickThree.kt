/*
 * Throttled toggle: a tap sends !isExpand to onExpand only after time ms since the stored stamp;
 * with time 500 and stamp 1000, a tap at 1400 is dropped and one at 1500 fires.
 */
package com.jalrenex.report.ui

import androidx.compose.runtime.MutableState

class CommonComposeKtClickThree(
    private val time: Long,
    private val lastClickTimeDelegate: MutableState<Long>,
    private val onExpand: (Boolean) -> Unit,
    private val isExpand: Boolean
) : Function0<Unit> {
    override fun invoke() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - time >= lastClickTimeDelegate.value) {
            // 状态取反（展开时点击折叠，折叠时点击展开）
            onExpand(!isExpand)
            lastClickTimeDelegate.value = currentTime
        }
    }
}
