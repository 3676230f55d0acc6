/*
 * Turns a composable into a throttled, ripple-free button that opens the notification settings
 * through NotificationUtil with the given context. The settings are fixed per instance, and
 * clickWithInterval must run inside composition since it remembers its state.
 */
package com.selrito.jzjx.commonlib.ui.message

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.lib.util.NotificationUtil

class MessageNotificationSettingsClick(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val ctx: Context
) {

    @Composable
    fun Modifier.clickWithInterval(): Modifier {
        // Remembered per element and starting at 0, so the first tap passes; with time=1000, a tap
        // handled at 5000 blocks others until 6000.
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
                    NotificationUtil.startNotificationSettings(ctx)
                    // Updated only after a handled tap, so ignored taps do not extend the wait.
                    lastTimeClick = nowTime
                }
            }
        )
    }
}
