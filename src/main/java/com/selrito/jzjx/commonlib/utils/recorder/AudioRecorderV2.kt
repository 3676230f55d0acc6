/*
 * Records microphone audio into a new AAC/MPEG-4 file and reports results through two state flows.
 * start builds a fresh MediaRecorder and starts the timer. The timer's tick listener publishes
 * elapsed time to timeFlow and stops recording by itself at 30 seconds. stopRecord and
 * cancelRecord both go through stopInternalRecord, which releases the recorder; stopRecord then
 * publishes tempPath, which a failed start or stop leaves null. getDuration measures a local file
 * or URL with a throwaway MediaPlayer. All state sits in this singleton and is shared by every
 * caller.
 */
package com.selrito.jzjx.commonlib.utils.recorder

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.UriUtils
import com.selrito.jzjx.commonlib.utils.FileUtil
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.commonlib.utils.timer.Timer
import com.selrito.jzjx.commonlib.utils.timer.TimerListener
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * M4A录音器(如需录制其他音频格式，可参考此类修改)
 */
@SuppressLint("StaticFieldLeak")
object AudioRecorderV2 {

    private const val TAG = "AudioPlayerV2"
    private const val MAGIC_NUMBER = 500 //音频文件缺失，需要补足的毫秒数
    private val RECORD_FILE = FileUtil.RECORD_FOLDER//录音文件存储路径
    private var recorder: MediaRecorder? = null//录音器
    private var tempPath: String? = null//录音文件临时路径

    /** 最大录入时间(毫秒)**/
    private const val MAX_RECORD_DURATION = 30000L

    /** 最小录入时间(毫秒)**/
    private const val MIN_RECORD_DURATION = 1000L

    /** 录音音频文件输出路径 **/
    val audioPath: MutableStateFlow<String> = MutableStateFlow("")

    /** 录音时长 **/
    val timeFlow: MutableStateFlow<Long> = MutableStateFlow(0)

    /** 录音计时器 **/
    private val timer = Timer(100L).apply {
        setListener(object : TimerListener{
            override fun onStart() {}

            override fun onTick(totalTime: Long) {
                // The auto-stop does not publish audioPath, so a caller still needs stopRecord to
                // get the file; timeFlow is written after stopping, so it can end at or past
                // 30000.
                if(totalTime >= MAX_RECORD_DURATION){//超过30秒直接停止
                    stopInternalRecord()
                }
                timeFlow.value = totalTime
            }

            override fun onStop() {}

            override fun onPause() {}

        })
    }

    /**
     * 开始录音
     */
    fun start(context: Context){
        try {
            // The millisecond timestamp gives each start a new path, and any existing file at that
            // path is deleted first.
            tempPath = RECORD_FILE+File.separator +System.currentTimeMillis() + ".m4a"
            FileUtils.createFileByDeleteOldFile(tempPath)
            recorder = MediaRecorder(context)
            recorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            recorder?.setOutputFile(tempPath)
            recorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            // prepare comes only after source, format, output and encoder are set. Any failure
            // lands in the catch, which releases the recorder and clears tempPath so no file is
            // reported.
            recorder?.prepare()
            recorder?.start()

            timer.start()//启动计时器
        }catch (e: Exception){
            stopInternalRecord()
            tempPath = null
        }
    }

    /**
     * 停止录音
     */
    fun stopRecord(){
        stopInternalRecord()
        // An empty string is published when start failed or the stop threw.
        audioPath.value = tempPath ?: ""
    }

    /**
     * 停止录音-回调,根据实际业需要添
     */
    fun stopRecord(callback: (String,Long)->Unit){
        stopInternalRecord()
        audioPath.value = tempPath ?: ""
        // The callback gets the same path plus the last elapsed time held in timeFlow.
        callback.invoke(tempPath ?: "",timeFlow.value)
    }

    /**
     * 取消录音
     */
    fun cancelRecord(){
        LogUtil.i("RecordWTF","Cancel")
        // State is reset before stopping; the recorded file is not deleted here.
        timeFlow.value = 0
        audioPath.value = ""
        stopInternalRecord()
    }

    /**
     * 内部不透出方法，停止录音/关闭计时器/销毁录音器
     */
    private fun stopInternalRecord(){
        // Stop can throw when almost nothing was recorded; the exception is swallowed, the file
        // is not reported, and the recorder is still released.
        try {
            timer.stop()
            recorder?.stop()
        } catch (e: Exception) {
            tempPath = null
        } finally {
            recorder?.release()
            // Nulling the recorder turns a later stop or cancel into a no-op on it.
            recorder = null
        }
    }

    /**
     * 获取音频文件时长
     */
    fun getDuration(context: Context, audioPath: String): Long {
        var duration: Long = -0
        var mediaPlayer: MediaPlayer? = null
        try {
            mediaPlayer = MediaPlayer()
            // Strings beginning with http are parsed as URIs; anything else is taken as a local
            // file path.
            if(audioPath.startsWith("http")){
                mediaPlayer.setDataSource(context, Uri.parse(audioPath))
            }else{
                mediaPlayer.setDataSource(context, UriUtils.file2Uri(File(audioPath)))
            }
            mediaPlayer.prepare()
            duration = mediaPlayer.duration.toLong()
            // For example, 2300 ms becomes 2800. A length of 800 ms, or -1 when the length is
            // unknown, becomes 0.
            if(duration >= MIN_RECORD_DURATION){//时长大于1秒时,才增加音频缺失的毫秒数
                duration += MAGIC_NUMBER
            }else{
                duration = 0
            }
        } catch (e: Exception) {
            duration = 0
        } finally {
            // Release also runs after a failed prepare, so the player is freed on every path.
            mediaPlayer?.release()
        }
        return if (duration >= 0) duration else 0
    }


}
