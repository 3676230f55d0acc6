/*
 * Plays a file path or an http address through one shared MediaPlayer and publishes its state
 * through StateFlows: the current path, the elapsed time fed by timer ticks, whether it is
 * playing, and whether the last play reached its end. Each start first tears down the previous
 * player, so only one track plays at a time. Every teardown stops the timer and resets the time to
 * zero. getDuration probes a path with its own short-lived MediaPlayer and does not touch the
 * playback state.
 */
package com.selrito.jzjx.commonlib.utils.recorder

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import com.blankj.utilcode.util.UriUtils
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.commonlib.utils.timer.Timer
import com.selrito.jzjx.commonlib.utils.timer.TimerListener
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow

object AudioPlayerV2{
    private const val MIN_RECORD_DURATION = 1000L
    private const val MAX_RECORD_DURATION = 30 * 1000L
    private const val MAGIC_NUMBER = 500


    private var player:MediaPlayer? = null

    private val timer = Timer(100L)
    val pathFlow = MutableStateFlow("")
    val timeFlow = MutableStateFlow(0L)
    val isPlaying = MutableStateFlow(player?.isPlaying == true)
    val isComplete = MutableStateFlow(false)



    init {
        timer.setListener(object : TimerListener{
            override fun onStart() {}

            override fun onPause() {}

            override fun onStop() { timeFlow.value = 0 }

            override fun onTick(totalTime: Long) {
                // isPlaying turns true only through these ticks, while pause and teardown set it
                // false directly.
                isPlaying.value = player?.isPlaying == true
                timeFlow.value = totalTime
            }

        })
    }


    fun start(context: Context,audioPath:String,startMillis:Long = 0L) {
        stopInternalPlay()
        if (audioPath.isBlank()) return

        pathFlow.value = audioPath
        isComplete.value = false

        try {
            player = MediaPlayer()
            player?.apply {
                // A path starting with "http" is parsed as a URI; any other path is wrapped in a
                // File and converted with UriUtils.
                if (audioPath.startsWith("http")) this.setDataSource(context,Uri.parse(audioPath)) else this.setDataSource(context,UriUtils.file2Uri(File(audioPath)))
                setOnPreparedListener {
                    timeFlow.value = 0
                    timer.start()
                }
                setOnCompletionListener {
                    // Completion is flagged before teardown, so collectors see isComplete true
                    // while the time resets to 0.
                    isComplete.value = true
                    stopInternalPlay()
                }
                prepare()
                start()
                // To resume, this seeks to the frame closest to startMillis and sets both the time
                // flow and the timer total to that value.
                if (startMillis > 0) {
                    timeFlow.value = startMillis
                    timer.totalTime = startMillis
                    this.seekTo(startMillis, MediaPlayer.SEEK_CLOSEST)
                }
            }
        } catch (e: Exception) {
            // On failure the player is torn down, but pathFlow keeps the new path and isComplete
            // stays false.
            LogUtil.i("PlayerWTF", e.toString())
            stopInternalPlay()
        }
    }

    fun pause(){
        try {
            isPlaying.value = false
            player?.pause()
            timer.pause()
        }catch (e:Exception){ }
    }

    fun stopPlay(){
        stopInternalPlay()
    }


    private fun stopInternalPlay() {
        isPlaying.value = false
        timer.stop()
        player?.release()
        player = null
        timeFlow.value = 0

    }
    fun getCurrentTime() = timeFlow.value

    fun getDuration(context: Context, audioPath: String): Long = try {
            MediaPlayer().run {
                try {
                if (audioPath.startsWith("http")) this.setDataSource(context,Uri.parse(audioPath)) else this.setDataSource(context,
                    UriUtils.file2Uri(File(audioPath)))
                prepare()

                // Durations under 1000 ms give 0, and longer ones get 500 added, so 800 gives 0
                // and 4200 gives 4700. Exceptions give 0 and negatives are clamped to 0.
                this@run.duration.toLong().let { if (it < MIN_RECORD_DURATION) 0L else (it + MAGIC_NUMBER) }
                } finally { release() }
            }
        }catch (e:Exception) { 0L }
            .let { if (it < 0L) 0L else (it) }
}
