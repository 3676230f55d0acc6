/*
 * Collects text from an input field and hands it to a callback on OK. The dialog closes only after
 * the hand-off.
 */
package com.selrito.jzjx.commonlib.ui.dialog

import com.selrito.jzjx.commonlib.databinding.DialogInputTiwH5Binding
import com.selrito.jzjx.commonlib.ui.base.BaseDialog

/**
 * @className TiwH5InputDialog
 */
class TiwH5InputDialog : BaseDialog<DialogInputTiwH5Binding>() {

    private var onH5Input: ((String) -> Unit)? = null


    override fun initView() {
        binding.tiwBtnOK.setOnClickListener {
            val h5 = binding.tiwH5Edit.text.toString()
            // Empty or whitespace-only input leaves the dialog open and does not call the
            // listener. Other text is passed on untrimmed.
            if (h5.isBlank()) {
                return@setOnClickListener
            }
            onH5Input?.invoke(h5)
            dismissAllowingStateLoss()
        }
    }

    override fun onUpdate(data: Any?) {

    }

    fun setOnH5ConfirmListener(l: (String) -> Unit) {
        onH5Input = l
    }

}
