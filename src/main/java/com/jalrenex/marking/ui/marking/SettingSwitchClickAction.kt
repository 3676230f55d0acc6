/*
 * Click handler that passes the inverse of isChecked to onSwitch, so true gives false.
 */
package com.jalrenex.marking.ui.marking

class SettingSwitchClickAction(
    private val onSwitch: (Boolean) -> Unit,
    private val isChecked: Boolean,
) : () -> Unit {
    override fun invoke() = onSwitch(!isChecked)
}
