/*
 * Gives the same throttled tap handler as addClickable, with no press indication, the same 500 ms
 * default and a callback that takes no arguments.
 */
package com.jalrenex.report.ui.comment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.Role

/**
 * 防止重复点击
 * 无波纹效果
 */
fun Modifier.removeClickable(
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    time: Long = 500,
    onClick: () -> Unit
): Modifier = composed {
    val lastClickTime = remember { mutableLongStateOf(0L) }
    // When enabled is false, clickable ignores taps entirely, so the timestamp stays unchanged.
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = role,
        onClick = {
            val nowTime = System.currentTimeMillis()
            if ((nowTime - time) >= lastClickTime.longValue) {
                // With time set to 0, nearly every tap passes, because the check then only needs
                // the clock not to have moved backwards.
                onClick()
                lastClickTime.longValue = nowTime
            }
        }
    )
}
