package com.jalrenex.lib.ui.base

/**
 * Used to set the behavior for setting the
 * [WindowManager.LayoutParams.FLAG_SECURE] on the Dialog.
 */
enum class LibSecureFlagPolicy {
    /**
     * Inherit [WindowManager.LayoutParams.FLAG_SECURE] from the parent's window.
     */
    Inherit,

    /**
     * Set [WindowManager.LayoutParams.FLAG_SECURE] on the dialog's window.
     */
    SecureOn,

    /**
     * Unset [WindowManager.LayoutParams.FLAG_SECURE] from the dialog's window.
     */
    SecureOff
}
