/*
 * A function object whose invoke only forwards to the stored close callback.
 */
package com.selrito.jzjx.commonlib.ui.home

class AiHistoryCloseAction(
    private val onClose: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onClose()
    }
}
