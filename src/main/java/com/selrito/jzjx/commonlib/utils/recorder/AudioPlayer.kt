/*
 * Plays one audio path at a time through a single shared MediaPlayer and reports the end through
 * one stored callback. The callback gets true when playback finishes and false when stopPlay is
 * called. A failed setup calls the callback passed to that start with false. stopInternalPlay
 * releases the player without any callback.
 */
package com.selrito.jzjx.commonlib.utils.recorder

import android.media.MediaPlayer

object AudioPlayer {

    private var player: MediaPlayer? = null

    private var playCallback: ((Boolean) -> Unit)? = null

    /** 开始播放音频*/
    fun startPlay(filePath: String, callback: (fStop:Boolean) -> Unit) {


        // Only a player that is still playing is released here, and the earlier callback is
        // replaced without being called.
        if (isPlaying()) stopInternalPlay()

        playCallback = callback

        try {
            player = MediaPlayer()
            player?.apply {
                setDataSource(filePath)
                setOnCompletionListener {
                    stopInternalPlay()
                    playCallback?.invoke(true)
                }
                prepare()
                start()
            }

        } catch (e: Exception) {
            stopInternalPlay()
            callback.invoke(false)
        }
    }

    /** 停止播放*/
    fun stopPlay() {
        stopInternalPlay()
        playCallback?.invoke(false)
        playCallback = null
    }

    /** 停止播放，但是不进行回调，防止错误回调*/
    private fun stopInternalPlay() {
        player?.release()
        player = null
    }

    /** 是否在播放中*/
    fun isPlaying():Boolean{
        return player?.isPlaying == true
    }
}
