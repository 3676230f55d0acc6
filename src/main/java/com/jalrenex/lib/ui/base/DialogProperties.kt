package com.jalrenex.lib.ui.base

/**
 * Properties used to customize the behavior of a dialog.
 *
 * @property dismissOnBackPress Whether the dialog can be dismissed by pressing the back
 * button.
 * @property dismissOnClickOutside Whether the dialog can be dismissed by clicking outside
 * the dialog's bounds.
 * @property securePolicy Policy for setting [WindowManager.LayoutParams.FLAG_SECURE] on
 * the dialog's window.
 * @property usePlatformDefaultWidth Whether the width of the dialog's content should be
 * limited to the platform default, which is smaller than the screen width.
 * @property decorFitsSystemWindows Whether the dialog window should be laid out as if
 * the system bars are already taken into account.
 */
class DialogProperties constructor(
    val dismissOnBackPress: Boolean = true,
    val dismissOnClickOutside: Boolean = true,
    val securePolicy: LibSecureFlagPolicy = LibSecureFlagPolicy.Inherit,
    val usePlatformDefaultWidth: Boolean = true,
    val decorFitsSystemWindows: Boolean = true
) {
    /**
     * Properties used to customize the behavior of a dialog, with the remaining
     * values set to `true`.
     *
     * @property dismissOnBackPress Whether the dialog can be dismissed by pressing the back
     * button.
     * @property dismissOnClickOutside Whether the dialog can be dismissed by clicking outside the
     * dialog's bounds.
     * @property securePolicy Policy for setting [WindowManager.LayoutParams.FLAG_SECURE] on the
     * dialog's window.
     */
    @Suppress("DEPRECATION")
    @Deprecated("Preserved for binary compatibility", level = DeprecationLevel.HIDDEN)
    constructor(
        dismissOnBackPress: Boolean = true,
        dismissOnClickOutside: Boolean = true,
        securePolicy: LibSecureFlagPolicy = LibSecureFlagPolicy.Inherit
    ) : this(
        dismissOnBackPress,
        dismissOnClickOutside,
        securePolicy,
        usePlatformDefaultWidth = true,
        decorFitsSystemWindows = true,
    )

    /**
     * Equality compares all five properties, so two instances built with the same values are equal
     * even when created separately. Any property added later must be included here and in
     * hashCode, or equal instances could hash differently.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DialogProperties) return false
        return dismissOnBackPress == other.dismissOnBackPress &&
                dismissOnClickOutside == other.dismissOnClickOutside &&
                securePolicy == other.securePolicy &&
                usePlatformDefaultWidth == other.usePlatformDefaultWidth &&
                decorFitsSystemWindows == other.decorFitsSystemWindows
    }

    /**
     * Combines the same five fields that equals compares, folding each in with the usual
     * multiplier of 31. Keep the field set identical to equals so equal instances always produce
     * the same hash.
     */
    override fun hashCode(): Int {
        var result = dismissOnBackPress.hashCode()
        result = 31 * result + dismissOnClickOutside.hashCode()
        result = 31 * result + securePolicy.hashCode()
        result = 31 * result + usePlatformDefaultWidth.hashCode()
        result = 31 * result + decorFitsSystemWindows.hashCode()
        return result
    }
}
