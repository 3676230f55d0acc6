package com.selrito.jzjx.commonlib.ui.dialog

import com.jalrenex.lib.ui.toast.ToastCompose
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.hwk.LocalHwkPerviewDialogData
import com.selrito.jzjx.commonlib.databinding.DialogHwkDraftBinding
import com.selrito.jzjx.commonlib.ui.base.BaseDialog

class HwkDraftDialog : BaseDialog<DialogHwkDraftBinding>() {
    override fun initView() {
        binding.hintBtnCancel.setOnClickListener { dismissAllowingStateLoss() }
        binding.hintBtnOK.setOnClickListener {
            val title = binding.hintText.text.toString()
            if (title.isEmpty()) {
                ToastCompose.showShort(requireContext(), getString(R.string.exam_title_warn))
                return@setOnClickListener
            }
            dismissAllowingStateLoss()
            onOK?.invoke(title)
        }
    }

    private var onOK: ((title: String) -> Unit)? = null

    override fun onUpdate(data: Any?) {
        if (data is LocalHwkPerviewDialogData) {
            binding.hintText.setText(data.title)
            binding.header.setText(data.header)
        }
    }

    fun setOnOKClickListener(l: (title: String) -> Unit) {
        onOK = l
    }
}
