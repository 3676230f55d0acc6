/*
 * Makes a modifier clickable so that a click hands the bound ProfileEntity to onSwitch. No press
 * indication is drawn, and clicks that come within time milliseconds of the last accepted one are
 * ignored.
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
 * @description : 切换账号可点击的Modifier
 * 时间间隔内只允许点击一次
 */
internal class SwitchClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val onSwitch: (ProfileEntity) -> Unit,
    private val entity: ProfileEntity
) {

    @Composable
    operator fun invoke(composed: Modifier): Modifier {
        // Remembered at this call site, so the timestamp is kept across recompositions. The
        // initial 0 lets the first click through.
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
            // Example: with time 300 and the last accepted click at 2000, a click at 2250 gives
            // 1950 < 2000 and is ignored, while one at 2300 gives 2000 and goes through.
            val isClickable = currentTime - time >= lastClickTime.longValue
            if (isClickable) {
                onSwitch(entity)
                // Recorded after the callback runs, and only for accepted clicks, so ignored taps
                // never push the window forward.
                lastClickTime.longValue = currentTime
            }
        }
    }
}
