/*
 * A function object whose invoke only forwards to the stored dismiss callback.
 */
package com.selrito.jzjx.commonlib.ui.home

class AiHintDismissAction(
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onDismiss()
    }
}
