/*
 * Shows a confirm prompt whose texts and close-button visibility come from a
 * LocalConfirmDialogData passed to onUpdate. The OK and cancel buttons each run their stored
 * callback, if one is set, and then dismiss. The close button dismisses without running either
 * callback.
 */
package com.selrito.jzjx.commonlib.ui.dialog

import com.selrito.jzjx.commonlib.data.local.LocalConfirmDialogData
import com.selrito.jzjx.commonlib.databinding.DialogConfirmBinding
import com.selrito.jzjx.commonlib.ui.base.BaseDialog
import com.selrito.jzjx.commonlib.utils.visible

class ConfirmDialog : BaseDialog<DialogConfirmBinding>() {

    private var onOK: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null

    override fun initView() {
        binding.cancelBtn.setOnClickListener {
            onCancel?.invoke()
            dismissAllowingStateLoss()
        }
        binding.okBtn.setOnClickListener {
            onOK?.invoke()
            dismissAllowingStateLoss()
        }
        binding.closeBtn.setOnClickListener { dismissAllowingStateLoss() }
    }

    fun setOnOKClickListener(l: () -> Unit) {
        onOK = l
    }

    fun setOnCancelClickListener(l: () -> Unit) {
        onCancel = l
    }

    override fun onUpdate(data: Any?) {
        if (data !is LocalConfirmDialogData) return

        binding.cancelBtn.text = data.cancelTxt
        binding.okBtn.text = data.okTxt
        binding.tip.text = data.tips

        // This only makes the close button visible and never hides it, so when disPlayCloseBtn is
        // false the button keeps the visibility set by the layout.
        if (data.disPlayCloseBtn) {
            binding.closeBtn.visible()
        }
    }
}
