/*
 * Click handler that reports the inverse of the captured checked value.
 */
package com.jalrenex.marking.screen

class SwitchToggleClick(
    private val onSwitch: (Boolean) -> Unit,
    private val isChecked: Boolean
) : () -> Unit {
    override fun invoke() {
        onSwitch(!isChecked)
    }
}
