/*
 * Builds a throttled clickable Modifier that dispatches MineIntent.ShowLogoutDialog(false) to
 * HomeVM. The remembered timestamp outlives recomposition and is shared with each new
 * LogoutDialogClickAction, which dispatches only when time milliseconds have passed since the last
 * accepted click.
 */
package com.selrito.jzjx.commonlib.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

import com.selrito.jzjx.commonlib.drive.home.MineIntent
import com.selrito.jzjx.commonlib.vm.home.HomeVM

class LogoutDialogClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val vm: HomeVM
) {
    /**
     * Because indication is null, presses show no visual feedback, and when enabled is false the
     * onClick action is never called.
     */
    @Composable
    operator fun invoke(modifier: Modifier): Modifier = modifier.clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = role,
        onClick = LogoutDialogClickAction(time, remember { mutableLongStateOf(0L) }, vm)
    )
}

class LogoutDialogClickAction(
    private val time: Long,
    private val lastClickTime: MutableLongState,
    private val vm: HomeVM
) : () -> Unit {
    override fun invoke() {
        val currentTimeMillis = System.currentTimeMillis()
        // 距上次点击不足 time 毫秒时忽略本次点击
        if (currentTimeMillis - time >= lastClickTime.longValue) {
            vm.dispatchMine(MineIntent.ShowLogoutDialog(false))
            // Only accepted clicks move the window, so clicks dropped within time of the last one
            // do not extend it.
            lastClickTime.longValue = currentTimeMillis
        }
    }
}
