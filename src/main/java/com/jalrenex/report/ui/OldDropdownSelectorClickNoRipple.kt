/*
 * Forwards each invoke to the wrapped onClick callback, passing no arguments.
 */
package com.jalrenex.report.ui

/**
    * 点击事件，去掉点击波纹效果
    */
class OldDropdownSelectorClickNoRipple(
    private val onClick: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onClick()
    }
}
