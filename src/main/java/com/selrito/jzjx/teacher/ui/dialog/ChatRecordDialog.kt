/*
 * A dialog with no background dim that shows a recording icon and caption. changeState forwards a
 * status code to updateData. onUpdate switches the icon and text between the start and cancel
 * looks when it is given one of the two constants.
 */
package com.selrito.jzjx.teacher.ui.dialog

import com.selrito.jzjx.commonlib.ui.base.BaseDialog
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.DialogChatRecordBinding

class ChatRecordDialog : BaseDialog<DialogChatRecordBinding>() {

    override fun setDialogDim(): Float {
        // A dim amount of 0 leaves the screen behind the dialog undimmed.
        return 0.0f
    }

    override fun initView() {
    }

    override fun onUpdate(data: Any?) {
        // Data that is not an Int, or an Int other than STATUS_START or STATUS_CANCEL, leaves the
        // current icon and text unchanged.
        if (data is Int) {
            when (data) {
                STATUS_START -> {
                    binding.recordIcon.setImageResource(R.drawable.ic_audio_start)
                    binding.recordText.setText(R.string.recording_cancel)
                }
                STATUS_CANCEL -> {
                    binding.recordIcon.setImageResource(R.drawable.ic_record_cancel)
                    binding.recordText.setText(R.string.cancel)
                }

            }
        }
    }

    fun changeState(state: Int) {
        updateData(state)
    }

    companion object {
        const val STATUS_START = 0

        const val STATUS_CANCEL = 1
    }

}
