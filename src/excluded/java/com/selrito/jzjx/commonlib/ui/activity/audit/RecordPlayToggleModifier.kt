/*
 * Makes a modifier a tap toggle for recorded-clip playback. Each tap reads the playing state, then
 * either pauses AudioPlayerV2 or starts it with the path and play time taken from the states.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.selrito.jzjx.commonlib.utils.recorder.AudioPlayerV2

class RecordPlayToggleModifier(
    private val ctx: Context,
    private val isPlayingState: State<Boolean>,
    private val pathState: State<String?>,
    private val playTimeState: State<Int>,
) {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // A null indication means taps draw no ripple, and remember keeps one interaction source
        // across recompositions.
        return modifier.clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
            if (AuditQuActivity.isRecordPlaying(isPlayingState)) {
                AudioPlayerV2.pause()
            } else {
                // The states are read when the tap happens, not when the modifier is composed.
                AudioPlayerV2.start(ctx, AuditQuActivity.recordPath(pathState), AuditQuActivity.recordPlayTime(playTimeState))
            }
        }
    }
}
