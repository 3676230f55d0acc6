/*
 * Adapts onClick into a Function0 that forwards each call unchanged.
 */
package com.jalrenex.report.ui

class CommonComposeKtDropdownSelectorClick(
    private val onClick: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onClick()
    }
}
