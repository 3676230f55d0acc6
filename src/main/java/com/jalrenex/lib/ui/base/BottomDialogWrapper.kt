/*
 * Shows content in a dialog whose window is pinned to the bottom edge at full width. The lib's
 * dialog properties are copied field by field into the Compose ones, and the window itself is
 * reached from inside the content.
 */
package com.jalrenex.lib.ui.base

import android.view.Gravity
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.SecureFlagPolicy
import androidx.compose.ui.window.DialogWindowProvider as ComposeDialogWindowProvider
import androidx.compose.ui.window.DialogProperties as ComposeDialogProperties

/**
 * A dialog that sits at the bottom of the screen across its whole width; [properties] decide how
 * it is dismissed and laid out.
 */
@Composable
fun BottomDialogWrapper(
    onDismiss: () -> Unit,
    properties: DialogProperties = DialogProperties(),
    content: @Composable () -> Unit
) {
    Dialog(
        onDismissRequest = onDismiss,
        properties = ComposeDialogProperties(
            dismissOnBackPress = properties.dismissOnBackPress,
            dismissOnClickOutside = properties.dismissOnClickOutside,
            securePolicy = when (properties.securePolicy) {
                // The when is an expression, so a new LibSecureFlagPolicy value will not compile
                // until it gets a branch here.
                LibSecureFlagPolicy.Inherit -> SecureFlagPolicy.Inherit
                LibSecureFlagPolicy.SecureOn -> SecureFlagPolicy.SecureOn
                LibSecureFlagPolicy.SecureOff -> SecureFlagPolicy.SecureOff
            },
            usePlatformDefaultWidth = properties.usePlatformDefaultWidth,
            decorFitsSystemWindows = properties.decorFitsSystemWindows
        )
    ) {
        // Inside the dialog, LocalView's parent provides the dialog window; if the cast fails,
        // window is null and the dialog keeps its default placement.
        val window = (LocalView.current.parent as? ComposeDialogWindowProvider)?.window
        // Runs after every successful composition, so gravity and layout are set again after each
        // recomposition.
        SideEffect {
            window?.setGravity(Gravity.BOTTOM)
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        content()
    }
}
