/*
 * Records one audio clip through AudioRecorder in a bottom sheet that cannot be dismissed by
 * touching outside or by cancelling. The record button toggles status between idle and recording,
 * starting or stopping both the recorder and a looping wave animation. The recorder's callback
 * fills audioPath, audioDuration and audioSuccess. Save and cancel work only while idle: each
 * passes those values plus audioBehavior to onRecordResult, and cancel then deletes the file.
 * show(manager, behavior) supplies audioBehavior, and onDestroyView stops any recording still
 * running and resets every result field.
 */
package com.selrito.jzjx.commonlib.ui.dialog

import android.Manifest
import android.animation.ObjectAnimator
import android.view.Gravity
import android.view.animation.LinearInterpolator
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.permissionx.guolindev.PermissionX
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.DialogRecordBinding
import com.selrito.jzjx.commonlib.ui.base.BaseDialog
import com.selrito.jzjx.commonlib.utils.DimenUtil
import com.selrito.jzjx.commonlib.utils.recorder.AudioRecorder

class RecordDialog : BaseDialog<DialogRecordBinding>() {
    private var onRecordResult: ((path: String, success: Boolean, duration: Long, behavior: Int) -> Unit)? =
        null

    var audioPath = ""
    var audioDuration = 0L
    var audioSuccess = false
    private var audioBehavior = -1

    private var status = STATE_IDLE

    private var recordWaveAnim: ObjectAnimator? = null

    override fun initView() {

        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)

        // If RECORD_AUDIO is not granted, the dialog shows a toast and closes itself.
        PermissionX
            .init(this)
            .permissions(Manifest.permission.RECORD_AUDIO)
            .request { allGranted, _, _ ->
                if (!allGranted) {
                    ToastUtils.showShort(R.string.no_permission)
                    dismissAllowingStateLoss()
                }
            }

        // Slides the wave view from 0 to 35 dp to the right over 800 ms and restarts from 0 on
        // every loop. It runs until the record button or onDestroyView cancels it.
        val waveAnim =
            ObjectAnimator.ofFloat(
                binding.recordSoundWave,
                "translationX",
                0F, DimenUtil.dpToPx(requireContext(), 35.0F).toFloat()
            )
                .setDuration(800L)
        waveAnim.interpolator = LinearInterpolator()
        waveAnim.repeatCount = ObjectAnimator.INFINITE
        waveAnim.repeatMode = ObjectAnimator.RESTART
        recordWaveAnim = waveAnim

        binding.recordCancel.setOnClickListener {
            if (status != STATE_IDLE) return@setOnClickListener
            // Cancel reports success as false whatever the recorder returned, and deletes the file
            // at audioPath only after the callback has run.
            onRecordResult?.invoke(audioPath, false, audioDuration, audioBehavior)
            FileUtils.delete(audioPath)
            dismissAllowingStateLoss()
        }

        binding.recordSave.setOnClickListener {
            if (status != STATE_IDLE) return@setOnClickListener
            onRecordResult?.invoke(audioPath, audioSuccess, audioDuration, audioBehavior)
            dismissAllowingStateLoss()
        }

        binding.recordAction.setOnClickListener {
            if (status == STATE_IDLE) {
                // The three result fields change only inside this callback, so Save reports
                // whatever values it last wrote.
                AudioRecorder.startRecord { success ->
                    audioPath = AudioRecorder.getAudioPath()
                    audioDuration = AudioRecorder.getDuration()
                    audioSuccess = success
                }
                waveAnim.start()
                status = STATE_RECORDING
            } else {
                AudioRecorder.stopRecord()
                waveAnim.cancel()
                status = STATE_IDLE
            }

        }
    }

    override fun onUpdate(data: Any?) {
        if (data is Int) {
            audioBehavior = data
        }
    }

    override fun onDestroyView() {
        // Stopping here keeps the recorder from running on after the view is gone, for example
        // when the dialog is removed in the middle of a recording.
        if (status == STATE_RECORDING) {
            AudioRecorder.stopRecord()
            status = STATE_IDLE
        }
        recordWaveAnim?.cancel()
        recordWaveAnim = null
        super.onDestroyView()
        // Values are cleared when the view is destroyed, so a result never carries data from an
        // earlier showing.
        audioBehavior = -1
        audioPath = ""
        audioSuccess = false
        audioDuration = 0L
    }

    override fun setDialogGravity(): Int = Gravity.BOTTOM

    override fun setDialogWidth() = ScreenUtils.getScreenWidth()

    override fun setDialogAnimStyle() = R.style.DialogAnimBottom

    fun show(manager: FragmentManager, behavior: Int) {
        show(manager)
        // onUpdate keeps this value only when it is an Int. Until one arrives, audioBehavior stays
        // -1.
        updateData(behavior)
    }

    fun setRecordResult(l: (path: String, success: Boolean, duration: Long, behavior: Int) -> Unit) {
        onRecordResult = l
    }

    companion object {
        /**
         * status toggles between these two values, and save and cancel act only in STATE_IDLE.
         */
        private const val STATE_IDLE = 0
        private const val STATE_RECORDING = 1
    }
}
