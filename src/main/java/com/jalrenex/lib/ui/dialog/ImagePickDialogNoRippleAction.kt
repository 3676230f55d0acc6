/*
 * Wraps a dismiss callback as a function object that simply calls it.
 */
package com.jalrenex.lib.ui.dialog

class ImagePickDialogNoRippleAction(private val onDismiss: () -> Unit) :
    () -> Unit {
    override fun invoke() {
        onDismiss()
    }
}
