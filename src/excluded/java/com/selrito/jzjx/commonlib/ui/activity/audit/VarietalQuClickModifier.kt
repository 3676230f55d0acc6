/*
 * Adds a click without ripple to a Modifier that plays, pauses or switches the decline voice of
 * one AuditVarietalQuEntity through the shared AudioPlayerV2. On each click it reads the caller's
 * recordIsPlaying and recordPlayPath states to choose a case. It pauses this item, replaces other
 * audio with this item, or starts this item, using recordSeek when that is positive. Before a
 * pause or switch, it passes the current position to a callback so the caller can keep it.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import android.content.Context

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.selrito.jzjx.commonlib.drive.audit.AuditVarietalQuEntity
import com.selrito.jzjx.commonlib.utils.recorder.AudioPlayerV2

class VarietalQuClickModifier(
    private val varietalQu: AuditVarietalQuEntity,
    private val onAudioPauseByID: (Any?, Long) -> Unit,
    private val onAudioPauseByPath: (Any?, Long) -> Unit,
    private val ctx: Context,
    private val recordIsPlaying: State<Boolean>,
    private val recordPlayPath: State<String?>
) {
    @Composable
    operator fun Modifier.invoke(): Modifier {
        // The interaction source is remembered across recompositions, and indication null gives no
        // visual press feedback.
        val remember = remember { MutableInteractionSource() }
        return this.clickable(
            interactionSource = remember,
            indication = null,
            onClick = {
                if (recordIsPlaying.value) {
                    // The position is read before pause or start so it belongs to the audio being
                    // interrupted.
                    val pausedTime = AudioPlayerV2.currentTime
                    // If the playing path is this item's path, the position is reported under quID
                    // and playback pauses. Otherwise it is reported under the old path, and this
                    // item starts with no seek argument.
                    if (recordPlayPath.value == varietalQu.declineVoicePath) {
                        onAudioPauseByID(varietalQu.quID, pausedTime)
                        AudioPlayerV2.pause()
                    } else {
                        onAudioPauseByPath(AudioPlayerV2.pathFlow.value, pausedTime)
                        AudioPlayerV2.start(ctx, varietalQu.declineVoicePath)
                    }
                } else {
                    // For example, a stored recordSeek of 1500 is passed to start as the third
                    // argument, while 0 or a negative value uses the two-argument start.
                    if (varietalQu.recordSeek > 0) {
                        AudioPlayerV2.start(
                            ctx,
                            varietalQu.declineVoicePath,
                            varietalQu.recordSeek
                        )
                    } else {
                        AudioPlayerV2.start(ctx, varietalQu.declineVoicePath)
                    }
                }
            }
        )
    }
}
