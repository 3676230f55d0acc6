/*
 * Wraps a click callback as a Function0, forwarding every invoke call.
 */
package com.jalrenex.report.ui

/**
    * 点击事件，去掉点击波纹效果
    */
class DropdownSelectorClickNoRipple(
    private val onClick: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onClick()
    }
}
