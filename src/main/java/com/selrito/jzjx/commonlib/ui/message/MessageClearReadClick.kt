/*
 * Turns a composable into a throttled, ripple-free button that dispatches MessageIntent.ClearRead
 * to the given MessageVM. The constructor values are fixed for the instance, and clickWithInterval
 * must be called from composition because it uses remember.
 */
package com.selrito.jzjx.commonlib.ui.message

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.selrito.jzjx.commonlib.drive.message.MessageIntent
import com.selrito.jzjx.commonlib.vm.msg.MessageVM

class MessageClearReadClick(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val vm: MessageVM
) {

    @Composable
    fun Modifier.clickWithInterval(): Modifier {
        // Remembered per call site, so each element keeps its own throttle; starting at 0 lets the
        // first tap through, e.g. with time=500 a tap at 1000 is handled and the next is accepted
        // from 1500 on.
        var lastTimeClick by remember {
            mutableLongStateOf(0L)
        }
        val interactionSource = remember { MutableInteractionSource() }
        return clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = {
                val nowTime = System.currentTimeMillis()
                if (nowTime - time >= lastTimeClick) {
                    vm.dispatch(MessageIntent.ClearRead)
                    // Moved only when a tap is handled, so ignored taps do not push the window
                    // forward.
                    lastTimeClick = nowTime
                }
            }
        )
    }
}
