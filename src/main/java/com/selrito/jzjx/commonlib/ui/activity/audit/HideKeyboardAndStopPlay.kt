/*
 * Hides the soft keyboard if a controller was given, then stops AudioPlayerV2 playback; a null
 * controller skips the hide but playback still stops.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import androidx.compose.ui.platform.SoftwareKeyboardController

import com.selrito.jzjx.commonlib.utils.recorder.AudioPlayerV2

internal class HideKeyboardAndStopPlay(private val controller: SoftwareKeyboardController?) : () -> Unit {
    override fun invoke() {
        controller?.hide()
        AudioPlayerV2.stopPlay()
    }
}
