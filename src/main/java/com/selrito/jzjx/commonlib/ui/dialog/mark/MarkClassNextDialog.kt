/*
 * Asks the user to confirm or cancel with two buttons. Each button dismisses the dialog and then
 * fires its own optional callback. The layout comes from setViewBinding, and initView casts the
 * shared viewBinding back to that type before wiring the buttons.
 */
package com.selrito.jzjx.commonlib.ui.dialog.mark

import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.selrito.jzjx.commonlib.databinding.DMarkNextBinding
import com.selrito.jzjx.commonlib.ui.base.BindingDialog

/**
 * @className MarkClassNextDialog
 */
class MarkClassNextDialog : BindingDialog() {

    private lateinit var binding: DMarkNextBinding
    private var onBtnOK: (() -> Unit)? = null
    private var onBtnCancel: (() -> Unit)? = null

    override fun setViewBinding(inflater: LayoutInflater): ViewBinding {
        return DMarkNextBinding.inflate(inflater)
    }

    override fun initView() {
        // This cast holds only while setViewBinding inflates DMarkNextBinding.
        binding = viewBinding as DMarkNextBinding
        binding.btnOK.setOnClickListener {
            dismissAllowingStateLoss()
            onBtnOK?.invoke()
        }
        binding.btnCancel.setOnClickListener {
            dismissAllowingStateLoss()
            onBtnCancel?.invoke()
        }
    }

    override fun initData() {

    }

    override fun onUpdate(data: Any?) {
    }

    fun setOnBtnOKListener(listener: () -> Unit) {
        this.onBtnOK = listener
    }

    fun setOnBtnCancelListener(listener: () -> Unit) {
        this.onBtnCancel = listener
    }
}
