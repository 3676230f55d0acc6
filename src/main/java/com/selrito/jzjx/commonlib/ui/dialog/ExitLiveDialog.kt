/*
 * Two-button confirmation dialog: cancel only dismisses, while OK runs the stored confirm
 * callback, if one is set, and then dismisses.
 */
package com.selrito.jzjx.commonlib.ui.dialog

import com.selrito.jzjx.commonlib.databinding.DialogExitLiveBinding
import com.selrito.jzjx.commonlib.ui.base.BaseDialog

class ExitLiveDialog : BaseDialog<DialogExitLiveBinding>() {

    private var confirmListener: (() -> Unit)? = null

    override fun initView() {
        binding.dialogExitBtnCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }

        binding.dialogExitBtnOK.setOnClickListener {
            confirmListener?.invoke()
            dismissAllowingStateLoss()
        }
    }

    override fun onUpdate(data: Any?) {}

    /**
     * Returns zero as this dialog's dim amount, in place of the base class's value.
     */
    override fun setDialogDim() = 0.0f

    fun setOnConfirmListener(l: () -> Unit) {
        confirmListener = l
    }
}
