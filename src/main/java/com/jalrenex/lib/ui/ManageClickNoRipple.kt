/*
 * Makes a modifier clickable with no press indication, and each click dispatches ToggleManage
 * through ToggleManageAction.
 */
package com.jalrenex.lib.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.jalrenex.lib.vm.SwitchAccountVM

/**
 * 帐号管理按钮（不带水波纹的点击修饰符）
 */
@Composable
fun Modifier.manageClickNoRipple(vm: SwitchAccountVM): Modifier {
    // The remembered source keeps the same instance across recompositions, and indication = null
    // turns off the ripple.
    val interactionSource = remember { MutableInteractionSource() }
    return this.clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = ToggleManageAction(vm)
    )
}
