/*
 * Shows a hint message with OK and cancel buttons, whose click handling the caller supplies. The
 * message arrives in onUpdate as either text or a string resource ID.
 */
package com.selrito.jzjx.commonlib.ui.dialog

import android.view.View
import androidx.annotation.StringRes
import com.selrito.jzjx.commonlib.databinding.DialogHintBinding
import com.selrito.jzjx.commonlib.ui.base.BaseDialog

class HintDialog : BaseDialog<DialogHintBinding>() {

    override fun initView() {
    }

    override fun onUpdate(data: Any?) {
        if (data is CharSequence) {
            binding.hintText.text = data
        } else if (data is Int) {
            // An Int is treated as a string resource ID, not as a number to display.
            binding.hintText.setText(data)
        }
    }

    private fun setHintContent(hint: CharSequence) {
        updateData(hint)
    }

    private fun setHintContent(@StringRes hintID: Int) {
        updateData(hintID)
    }

    fun setOnCancelListener(l: View.OnClickListener) {
        binding.hintBtnCancel.setOnClickListener(l)
    }

    fun setOnOKListener(l: View.OnClickListener) {
        binding.hintBtnOK.setOnClickListener(l)
    }
}
