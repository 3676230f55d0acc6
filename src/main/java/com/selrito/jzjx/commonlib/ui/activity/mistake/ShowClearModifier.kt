/*
 * Makes a Modifier clickable so a tap dispatches ShowClear(true) to the MistakeBucketVM, with taps
 * closer than `time` milliseconds to the previous accepted one discarded. The throttle state lives
 * in remembered Compose state created when applyTo's composed block first runs, so applyTo must be
 * used while composing.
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

/**
 * One instance holds a fixed interval and VM; applying it at two places gives each place its own
 * remembered timestamp, so they do not throttle each other.
 */
class ShowClearModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val vm: MistakeBucketVM
) {
    fun applyTo(modifier: Modifier): Modifier = modifier.composed {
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
                    // With time 0, every tap is dispatched, since the current time is never
                    // earlier than the last accepted one unless the clock moves back.
                    vm.dispatch(MistakeBucketIntent.ShowClear(true))
                    lastClickTime.longValue = currentTime
                }
            }
        )
    }
}
