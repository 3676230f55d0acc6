/*
 * Makes a modifier clickable so that a click passes the bound ProfileEntity to the onDelete
 * callback. No press feedback is drawn, and the callback runs at most once per time milliseconds.
 */
package com.jalrenex.lib.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.lib.storage.datastore.ProfileEntity

/**
 * 删除账号可点击的Modifier
 * 时间间隔内只允许点击一次
 */
internal class DeleteClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val onDelete: (ProfileEntity) -> Unit,
    private val entity: ProfileEntity
) {

    @Composable
    operator fun invoke(composed: Modifier): Modifier {
        // Held in composition state, so the throttle window survives recomposition. The initial 0
        // means the first click is always accepted.
        val lastClickTime = remember { mutableLongStateOf(0L) }
        val interactionSource = remember { MutableInteractionSource() }
        return composed.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role
        ) {
            val currentTime = System.currentTimeMillis()
            // Shifts the current time back by time and compares it with the last accepted click.
            // With time 1000 and the last accepted click at 5000, a click at 5800 gives 4800 and
            // is dropped.
            val isClickable = currentTime - time >= lastClickTime.longValue
            if (isClickable) {
                onDelete(entity)
                // Only accepted clicks move the window, so taps that are ignored do not extend it.
                lastClickTime.longValue = currentTime
            }
        }
    }
}
