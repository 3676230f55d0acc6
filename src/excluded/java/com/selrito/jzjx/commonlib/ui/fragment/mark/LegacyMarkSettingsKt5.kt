/*
 * Adds a click modifier that throttles taps on a score-type option and sends each accepted tap to
 * MarkVM as a ScoreTypeClick intent. The last accepted time and the interaction source are
 * remembered for each use of the modifier, so throttling survives recomposition but is not shared
 * between elements.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.Role

import com.selrito.jzjx.commonlib.drive.mark.LegacyOptionalQuEntity
import com.selrito.jzjx.commonlib.drive.mark.MarkSettingIntent
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

/**
 * A click is accepted only when more than time ms have passed since the last accepted one. With
 * time 500 and a click accepted at 1000, a click at 1400 gives 400, which is dropped, and one at
 * 1600 gives 600, which passes. A click exactly 500 ms later is also dropped.
 */
internal fun Modifier.clickFilter(
    entity: LegacyOptionalQuEntity,
    vm: MarkVM,
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    time: Long
): Modifier = composed {
    // This starts at 0, so the first click passes unless time is larger than the current epoch
    // milliseconds.
    var clickTime by remember { mutableLongStateOf(0L) }
    val interactionSource = remember { MutableInteractionSource() }
    clickable(
        interactionSource = interactionSource,
        indication = null,
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = role,
        onClick = {
            // Ignore clicks that arrive within [time] ms of the last accepted one
            val current = System.currentTimeMillis()
            if (current - clickTime > time) {
                // Only accepted clicks move the timestamp, so rapid ignored taps do not extend the
                // blocked window.
                clickTime = current
                vm.dispatchSetting(MarkSettingIntent.ScoreTypeClick(entity))
            }
        }
    )
}
