/*
 * Turns clicks into MineIntent.ClickLogout dispatches on HomeVM, dropping any click within time
 * milliseconds of the last accepted one. The modifier remembers the timestamp state, so the new
 * LogoutClickAction built on each recomposition keeps the same throttle window.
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

class LogoutClickModifier(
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
        onClick = LogoutClickAction(
            time,
            remember { mutableLongStateOf(0L) },
            vm
        )
    )
}

class LogoutClickAction(
    private val time: Long,
    private val lastClickTime: MutableLongState,
    private val vm: HomeVM
) : () -> Unit {
    override fun invoke() {
        // With time 500 and a last accepted click at 10000, a click at 10300 gives 9800 and is
        // dropped, while one at 10600 gives 10100 and passes. The state starts at 0, so the first
        // click passes.
        val currentTimeMillis = System.currentTimeMillis()
        // 距上次点击不足 time 毫秒时忽略本次点击
        if (currentTimeMillis - time >= lastClickTime.longValue) {
            vm.dispatchMine(MineIntent.ClickLogout)
            lastClickTime.longValue = currentTimeMillis
        }
    }
}
