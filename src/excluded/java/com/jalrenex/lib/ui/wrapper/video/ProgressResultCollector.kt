/*
 * Each tick received on the activity's progressTicker channel sets the activity's result to the
 * video id and the fraction played, but only while the player is ready. Collection suspends until
 * the channel closes. Any Exception or Error thrown during a tick is swallowed and logged only in
 * debug builds.
 */
package com.jalrenex.lib.ui.wrapper.video

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.media3.common.Player.STATE_READY
import androidx.media3.exoplayer.ExoPlayer
import com.jalrenex.lib.util.ClientUtil
import kotlinx.coroutines.flow.receiveAsFlow

suspend fun collectProgressResults(
    activity: VideoPlayerActivity,
    player: ExoPlayer,
    videoId: MutableIntState
) {
    activity.progressTicker.receiveAsFlow().collect {
        try {
            if (player.playbackState == STATE_READY) {
                // Fraction played; for example, 30000 ms of 120000 ms gives 0.25.
                val progress = player.currentPosition.toFloat() / player.duration

                val resultIntent = Intent()
                val bundle = Bundle()

                bundle.putInt("videoID", videoId.intValue)
                bundle.putFloat("progress", progress)

                resultIntent.putExtras(bundle)
                // Each tick overwrites the earlier result, so the caller gets the latest ready
                // position.
                activity.setResult(RESULT_OK, resultIntent)
            }
        } catch (e: Exception) {
            if (ClientUtil.isDebug()
            ) {
                Log.i("VideoResult", e.toString())
            }
        } catch (e: Error) {
            if (ClientUtil.isDebug()
            ) {
                Log.i("VideoResult", e.toString())
            }
        }
    }
}
