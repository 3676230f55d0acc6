/*
 * Makes a Modifier clickable so a tap dispatches ShowExport(true) to the MistakeBucketVM, ignoring
 * taps within `time` milliseconds of the last accepted one. Timestamp and interaction source are
 * remembered inside applyTo's composed block, so each use site keeps its own throttle for as long
 * as it stays in composition.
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

class ShowExportModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val vm: MistakeBucketVM,
) {
    /**
     * composed delays building the clickable until the modifier is used in a composition, which is
     * what allows remember to be called here.
     */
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
                    // With time 1000, after a tap at 5000 a tap at 5999 fails (4999 < 5000) and
                    // one at 6000 is dispatched.
                    vm.dispatch(MistakeBucketIntent.ShowExport(true))
                    lastClickTime.longValue = currentTime
                }
            },
        )
    }
}
