/*
 * Each time the activity's progressTicker channel delivers a tick, this reads the player and, if
 * it is ready, stores the video id and played fraction as the activity's OK result. Each new
 * result replaces the last, so the caller gets the one from the final tick.
 */
package com.jalrenex.lib.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.compose.runtime.MutableIntState
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

import kotlinx.coroutines.flow.receiveAsFlow

suspend fun VideoPlayerActivity.reportPlaybackResult(player: ExoPlayer, videoId: MutableIntState) {
    progressTicker.receiveAsFlow().collect {
        try {
            if (player.playbackState == Player.STATE_READY) {
                // The fraction is position over duration: 30000 ms into a 120000 ms video gives
                // 0.25.
                val currentProgress = player.currentPosition.toFloat() / player.duration
                Intent().also {
                    val bundle = Bundle().apply {
                        putInt("videoID", videoId.intValue)
                        putFloat("progress", currentProgress)
                    }
                    it.putExtras(bundle)
                    setResult(Activity.RESULT_OK, it)
                }
            }
        } catch (e: Exception) {
            // Any thrown exception or error is only logged, so the collection goes on with the
            // next tick.
            Log.i("VideoResult", e.toString())
        } catch (e: Error) {
            Log.i("VideoResult", e.toString())
        }
    }
}
