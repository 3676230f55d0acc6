package com.selrito.jzjx.commonlib.ui.dialog

import com.selrito.jzjx.commonlib.databinding.DialogInputPwdBinding
import com.selrito.jzjx.commonlib.ui.base.BaseDialog

class InputPwdDialog : BaseDialog<DialogInputPwdBinding>() {

    private var onPwd: ((String) -> Unit)? = null

    override fun initView() {
        binding.pwdBtnCancel.setOnClickListener { dismissAllowingStateLoss() }
        binding.pwdBtnOK.setOnClickListener {
            onPwd?.invoke(binding.pwdEdit.text.toString())
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        binding.pwdEdit.text.clear()
    }

    override fun onUpdate(data: Any?) {

    }

    fun setOnPwdListener(l: ((String) -> Unit)) {
        onPwd = l
    }


}
