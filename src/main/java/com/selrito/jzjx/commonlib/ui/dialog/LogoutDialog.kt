/*
 * Confirmation dialog whose cancel and OK buttons report false or true to one registered listener,
 * then dismiss even after state is saved.
 */
package com.selrito.jzjx.commonlib.ui.dialog

import com.selrito.jzjx.commonlib.databinding.DialogLogoutBinding
import com.selrito.jzjx.commonlib.ui.base.BaseDialog

class LogoutDialog : BaseDialog<DialogLogoutBinding>() {

    private var onLogout: ((Boolean) -> Unit)? = null

    override fun initView() {
        binding.logoutBtnCancel.setOnClickListener {
            onLogout?.invoke(false)
            dismissAllowingStateLoss()
        }
        binding.logoutBtnOk.setOnClickListener {
            onLogout?.invoke(true)
            dismissAllowingStateLoss()
        }
    }

    override fun onUpdate(data: Any?) {}

    /**
     * A later call replaces the earlier listener; with none set, the buttons only dismiss.
     */
    fun setOnLogoutListener(l: (Boolean) -> Unit) {
        onLogout = l
    }

}
