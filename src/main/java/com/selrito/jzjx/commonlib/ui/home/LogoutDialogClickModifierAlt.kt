/*
 * Builds a clickable Modifier with no press indication whose LogoutDialogClickActionAlt sends
 * MineIntent.ShowLogoutDialog(false) to HomeVM. The timestamp state is created once through
 * remember and handed to each new action, so clicks within time milliseconds of the last accepted
 * one stay ignored across recompositions.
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

class LogoutDialogClickModifierAlt(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val vm: HomeVM
) {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier = modifier.clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = role,
        onClick = LogoutDialogClickActionAlt(
            time,
            remember { mutableLongStateOf(0L) },
            vm
        )
    )
}

class LogoutDialogClickActionAlt(
    private val time: Long,
    private val lastClickTime: MutableLongState,
    private val vm: HomeVM
) : () -> Unit {
    override fun invoke() {
        // With time 1000 and a last accepted click at 5000, clicks before 6000 are dropped, while
        // a click at 6000 gives 5000, equal to the state, and passes.
        val currentTimeMillis = System.currentTimeMillis()
        // 距上次点击不足 time 毫秒时忽略本次点击
        if (currentTimeMillis - time >= lastClickTime.longValue) {
            vm.dispatchMine(MineIntent.ShowLogoutDialog(false))
            lastClickTime.longValue = currentTimeMillis
        }
    }
}
