/*
 * Makes a Modifier clickable so a tap dispatches ConfirmExport to the MistakeBucketVM, ignoring
 * taps that arrive less than `time` milliseconds after the last accepted one. Call applyTo during
 * composition; the timestamp and interaction source are remembered per call site, so the throttle
 * restarts if that element leaves composition.
 */
package com.selrito.jzjx.commonlib.ui.activity.mistake

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.Role

import com.selrito.jzjx.commonlib.drive.mistake.MistakeBucketIntent
import com.selrito.jzjx.commonlib.vm.mistake.MistakeBucketVM

class ConfirmExportModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val vm: MistakeBucketVM
) {
    fun applyTo(modifier: Modifier): Modifier = modifier.composed {
        // Starting at 0 means the first tap passes whenever currentTime - time >= 0, that is,
        // whenever the epoch clock reads at least `time`.
        val lastClickTime = remember { mutableLongStateOf(0L) }
        val source = remember { MutableInteractionSource() }
        return@composed this.clickable(
            interactionSource = source,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = {
                val currentTime = System.currentTimeMillis()
                if (currentTime - time >= lastClickTime.longValue) {
                    // With time 500, an accepted tap at 10000 blocks a tap at 10300 (9800 < 10000)
                    // and lets one at 10500 through (10000 >= 10000).
                    vm.dispatch(MistakeBucketIntent.ConfirmExport)
                    lastClickTime.longValue = currentTime
                }
            },
        )
    }
}
