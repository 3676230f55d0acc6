/*
 * Confirms a password reset for one contract. onUpdate stores the IContractData, and OK hands that
 * stored value to the listener from setOnConfirmClickListener, then dismisses; so the contract
 * must arrive through onUpdate before OK is pressed.
 */
package com.selrito.jzjx.commonlib.ui.dialog

import com.selrito.jzjx.commonlib.data.local.IContractData
import com.selrito.jzjx.commonlib.databinding.DialogPwdResetBinding
import com.selrito.jzjx.commonlib.ui.base.BaseDialog

class ResetPwdDialog : BaseDialog<DialogPwdResetBinding>() {

    private var contract: IContractData? = null
    private var onConfirmClick: ((IContractData) -> Unit)? = null

    override fun initView() {
        binding.resetPwdBtnCancel.setOnClickListener { dismissAllowingStateLoss() }
        binding.resetPwdBtnOK.setOnClickListener {
            // The callback fires only when both contract and listener are non-null; otherwise OK
            // just dismisses.
            contract?.let { doBlock -> onConfirmClick?.invoke(doBlock) }
            dismissAllowingStateLoss() }
    }

    override fun onUpdate(data: Any?) {
        // Null or other types are ignored, so the last stored contract stays.
        if (data is IContractData) {
            contract = data
        }
    }


    fun setOnConfirmClickListener(l: ((IContractData) -> Unit)) {
        onConfirmClick = l
    }

    fun setContractInfo(contract: IContractData) {}
}
