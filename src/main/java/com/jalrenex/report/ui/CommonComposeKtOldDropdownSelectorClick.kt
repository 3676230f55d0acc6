/*
 * Forwards each invocation straight to onClick, with no throttling.
 */
package com.jalrenex.report.ui

class CommonComposeKtOldDropdownSelectorClick(
    private val onClick: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onClick()
    }
}
