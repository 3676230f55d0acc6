/*
 * Turns a modifier into a ripple-free click that calls onAgree, dropping any tap within time
 * milliseconds of the last accepted one; only accepted taps update the remembered timestamp.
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
 * 同意时候在间隔 time 毫秒内不响应重复点击
 */
class AgreeClickInterval(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val onAgree: () -> Unit,
) {
    @Composable
    fun Modifier.clickInterval(): Modifier {
        // Starts at zero, so the first tap passes as long as the clock reads at least time.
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
            // With time 500 and a last accept at 10000, a tap at 10300 gives 9800 and is dropped,
            // while one at 10500 gives 10000 and runs.
            if (elapsedTime >= lastClickTime.longValue) {
                onAgree()
                lastClickTime.longValue = currentClickTime
            }
        }
    }
}
