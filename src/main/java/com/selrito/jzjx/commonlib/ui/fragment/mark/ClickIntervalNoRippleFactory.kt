/*
 * Builds a ripple-free click modifier that toggles the mark toolbox through MarkVM and ignores
 * taps arriving within time milliseconds of the last accepted one. The operator extension must run
 * inside composition, because it remembers the last-accepted timestamp and the interaction source
 * across recompositions, and each call site keeps its own timestamp.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

import com.selrito.jzjx.commonlib.drive.mark.ToolboxIntent
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

class ClickIntervalNoRippleFactory(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val vm: MarkVM,
) {
    @Composable
    operator fun Modifier.invoke(): Modifier {
        // 1. 时间锁：记录上次点击时间
        var disabledTimestamp by remember { mutableLongStateOf(0L) }

        // 2. 无水波纹交互源：关闭焦点/悬停/按下的视觉反馈
        val interactionSource = remember { MutableInteractionSource() }

        // 3. 叠加点击 + 无水波 + 防抖
        return clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role
        ) {
            val currentTime = System.currentTimeMillis()
            val afterClickTime = currentTime - disabledTimestamp
            // Strictly greater: with time = 500, a tap 500 ms after the last accepted one is
            // dropped and one at 501 ms passes; the stamp starts at 0, so the first tap passes.
            if (afterClickTime > time) {
                // Only accepted taps move the stamp, so ignored taps don't extend the lockout.
                disabledTimestamp = currentTime
                vm.dispatchToolbox(ToolboxIntent.ToggleToolbox)
            }
        }
    }
}
