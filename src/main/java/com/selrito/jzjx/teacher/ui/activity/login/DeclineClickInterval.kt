/*
 * Makes a modifier that calls onDecline on click with no ripple, ignoring repeat taps until time
 * milliseconds have passed since the last tap that went through.
 */
package com.selrito.jzjx.teacher.ui.activity.login

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

/**
 * 拒绝时候在间隔 time 毫秒内不响应重复点击
 */
class DeclineClickInterval(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val onDecline: () -> Unit,
) {
    @Composable
    fun Modifier.clickInterval(): Modifier {
        // Records only taps that called onDecline, so dropped taps never push the window forward.
        val lastClickTime = remember { mutableLongStateOf(0L) }
        val interactionSource: MutableInteractionSource = remember { MutableInteractionSource() }
        return clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role
        ) {
            val currentClickTime = System.currentTimeMillis()
            val elapsedTime = currentClickTime - time
            // Rearranged form of now minus last being at least time; for example, time 300 with
            // last 2000 lets a tap at 2300 through.
            if (elapsedTime >= lastClickTime.longValue) {
                onDecline()
                lastClickTime.longValue = currentClickTime
            }
        }
    }
}
