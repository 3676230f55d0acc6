/*
 * Same debounced, ripple-free clickable as ClickIntervalNoRippleFactory, but an accepted tap
 * dispatches MarkIntent.UnselectMarkAnnotation to MarkVM to clear the annotation selection. The
 * timestamp and interaction source are remembered, so the operator must be invoked during
 * composition.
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

import com.selrito.jzjx.commonlib.drive.mark.MarkIntent
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

class ClickIntervalNoRippleFactoryAlt(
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

        // When enabled is false the clickable ignores taps, so neither the debounce nor the
        // dispatch runs; onClickLabel and role only feed accessibility semantics.
        return clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role
        ) {
            val currentTime = System.currentTimeMillis()
            // Uses wall-clock time; if the clock moves back, the difference goes negative and taps
            // stay ignored until it exceeds time again.
            if (currentTime - disabledTimestamp > time) {
                disabledTimestamp = currentTime
                vm.dispatchMark(MarkIntent.UnselectMarkAnnotation)
            }
        }
    }
}
