/*
 * Records microphone audio into a new timestamp-named .m4a file under FileUtil.RECORD_FOLDER with
 * one shared MediaRecorder, and measures the length of recordings. A timer runs while recording.
 * When its reported total reaches 30000 ms, the recording stops and the callback gets true.
 * stopRecord also reports true and a failed start reports false, while stopInternalRecord is the
 * shared teardown that never calls back. The last path stays readable through getAudioPath and
 * getDuration after recording ends.
 */
package com.selrito.jzjx.commonlib.utils.recorder

import android.media.MediaPlayer
import android.media.MediaRecorder
import com.blankj.utilcode.util.FileUtils
import com.selrito.jzjx.commonlib.utils.FileUtil
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.commonlib.utils.timer.Timer
import com.selrito.jzjx.commonlib.utils.timer.TimerListener
import java.io.File

object AudioRecorder{
    private const val TAG = "AudioPlayerV1"
    private val RECORD_FILE = FileUtil.RECORD_FOLDER
    private const val MIN_RECORD_DURATION = 1000L
    private const val MAX_RECORD_DURATION = 30 * 1000L
    private const val MAGIC_NUMBER = 500


    private var audioRecordPath:String? = null
    private var recordCallback:((Boolean) -> Unit)? = null

    private var recorder: MediaRecorder? = null

    private val timer = Timer(100L)


    init {
        timer.setListener(object : TimerListener{
            override fun onStart() {}

            override fun onPause() {}

            override fun onStop() {}

            override fun onTick(totalTime: Long) {
                when{
                    // After the automatic stop the callback is cleared, so a later stopRecord
                    // reports nothing more.
                    totalTime >= MAX_RECORD_DURATION -> {
                        stopInternalRecord()
                        recordCallback?.invoke(true)
                        recordCallback = null
                    }
                }

            }

        })
    }

    /** 开始录制语音*/
    fun startRecord(callback: (Boolean) -> Unit) {
        // The callback is stored before setup so the failure path can clear it.
        recordCallback = callback


        try {

            // Each call makes a new path such as RECORD_FOLDER/<millis>.m4a and replaces any file
            // already at that path.
            audioRecordPath = RECORD_FILE+File.separator+System.currentTimeMillis()+".m4a"
            FileUtils.createFileByDeleteOldFile(audioRecordPath)
            // Any recorder left from an earlier recording is released without a callback.
            recorder?.release()
            recorder = MediaRecorder()
            recorder?.apply {
                // MediaRecorder needs the audio source before the output format, and the format
                // before the encoder and prepare; another order throws IllegalStateException.
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setOutputFile(audioRecordPath)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)

                prepare()
                start()
            }

            timer.start()
        } catch (e: Exception) {
            LogUtil.e(TAG, "StopRecord:$e")
            // After a failed start, audioRecordPath still points at the newly created file.
            stopInternalRecord()
            recordCallback = null
            callback.invoke(false)
        }
    }
    /** 停止录制语音，如果成功会进行回调，并停止录制*/
    fun stopRecord(){
        stopInternalRecord()
        // recordCallback is not cleared here, so each further stopRecord calls it with true again.
        recordCallback?.invoke(true)

    }
    /** 停止录音，不回调*/
    private fun stopInternalRecord() {
        LogUtil.i(TAG, "StopRecord" )
        timer.stop()

        recorder?.release()
        recorder = null

    }

    /** 获取录音音频路径*/
    fun getAudioPath():String {
        return audioRecordPath?:""
    }

    /** 获取录音音频的时长*/
    fun getDuration():Long{
        // This measures the last recording path; a null or blank path gives 0. Durations under
        // 1000 ms give 0 and longer ones get 500 added, so 2300 becomes 2800.
        return audioRecordPath?.let { rPath ->
            if (rPath.isBlank()) return 0L
            try {
                MediaPlayer().run {
                    try {
                        setDataSource(rPath)
                        prepare()
                        duration.toLong().let {
                            if (it < MIN_RECORD_DURATION) 0L else {
                                it + MAGIC_NUMBER
                            }
                        }
                    } finally {
                        release()
                    }
                }
            }catch (e:Exception){ 0L }
                .let {
                    if (it < 0L) 0L else it
                }
        }?:0L

    }

    /** 获取音频的时长*/
    fun getDuration(audioPath:String):Long{
        // The same rule is applied to any path given, and a path that cannot be opened or prepared
        // gives 0.
        return try {
            MediaPlayer().run {
                try {
                    setDataSource(audioPath)
                    prepare()
                    duration.toLong().let {
                        if (it < MIN_RECORD_DURATION) 0L else {
                            it + MAGIC_NUMBER
                        }
                    }
                } finally {
                    release()
                }
            }
        }catch (e:Exception){ 0L }
            .let {
                if (it < 0L) 0L else it
            }

    }
}
