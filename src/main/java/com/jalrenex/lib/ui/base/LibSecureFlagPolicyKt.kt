@file:JvmName("LibSecureFlagPolicyKt")

package com.jalrenex.lib.ui.base

/**
 * Returns whether [WindowManager.LayoutParams.FLAG_SECURE] should be set or not.
 *
 * @param isSecureFlagSetOnParent Whether [WindowManager.LayoutParams.FLAG_SECURE]
 * is set on the parent.
 *
 * @return `true` if the secure flag should be applied.
 */
internal fun LibSecureFlagPolicy.shouldApplySecureFlag(isSecureFlagSetOnParent: Boolean) =
    when (this) {
        // SecureOff and SecureOn ignore the parent entirely. Only Inherit takes its result from
        // isSecureFlagSetOnParent.
        LibSecureFlagPolicy.SecureOff -> false
        LibSecureFlagPolicy.SecureOn -> true
        LibSecureFlagPolicy.Inherit -> isSecureFlagSetOnParent
    }
