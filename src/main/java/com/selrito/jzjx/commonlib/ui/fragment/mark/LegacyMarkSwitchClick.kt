/*
 * Turns a switch tap into a callback that receives the opposite of the stored status.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

class LegacyMarkSwitchClick(
    private val onSwitch: (Boolean) -> Unit,
    private val status: Boolean
) : () -> Unit {
    /**
     * status is fixed for each instance, so taps only alternate if a new instance is created after
     * each toggle.
     */
    override fun invoke() {
        onSwitch(!status)
    }
}
