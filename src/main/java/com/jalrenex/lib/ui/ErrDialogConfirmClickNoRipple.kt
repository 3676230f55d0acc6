/*
 * Builds a clickable modifier with no ripple whose tap handler comes from ErrDialogConfirmAction
 * for the given SwitchAccountVM.
 */
package com.jalrenex.lib.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.jalrenex.lib.vm.SwitchAccountVM

/**
 * 错误对话框确认（不带水波纹的点击修饰符）
 */
@Composable
fun Modifier.errDialogConfirmClickNoRipple(vm: SwitchAccountVM): Modifier {
    // Same no-ripple setup as the first error dialog modifier, but a tap confirms the error via
    // ErrDialogConfirmAction and dispatches ConfirmErr.
    val interactionSource = remember { MutableInteractionSource() }
    // ErrDialogConfirmAction(vm) is called on every recomposition, so the handler always belongs
    // to the vm passed in the latest composition.
    return this.clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = ErrDialogConfirmAction(vm)
    )
}
