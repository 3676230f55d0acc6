/*
 * Builds a clickable modifier with no ripple whose tap handler comes from ErrDialogDismissAction
 * for the given SwitchAccountVM; it differs from the confirm modifier only in that action.
 */
package com.jalrenex.lib.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.jalrenex.lib.vm.SwitchAccountVM

/**
 * 错误对话框（不带水波纹的点击修饰符）
 */
@Composable
fun Modifier.errDialogDismissClickNoRipple(vm: SwitchAccountVM): Modifier {
    // The interaction source is remembered so it survives recomposition; with indication set to
    // null, taps show no ripple. Tapping dispatches through ErrDialogDismissAction.
    val interactionSource = remember { MutableInteractionSource() }
    // The handler is rebuilt from the current vm on each recomposition, while the remembered
    // interaction source stays the same.
    return this.clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = ErrDialogDismissAction(vm)
    )
}
