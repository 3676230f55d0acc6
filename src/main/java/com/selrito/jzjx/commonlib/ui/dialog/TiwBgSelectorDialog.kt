/*
 * Offers two choices, an image option and an H5 option. Each one closes the dialog and then runs
 * its own optional callback.
 */
package com.selrito.jzjx.commonlib.ui.dialog

import com.selrito.jzjx.commonlib.databinding.DialogTiwBgSelectorBinding
import com.selrito.jzjx.commonlib.ui.base.BaseDialog

/**
 * @className TiwBgSelectorDialog
 */
class TiwBgSelectorDialog : BaseDialog<DialogTiwBgSelectorBinding>() {

    private var imgClick: (() -> Unit)? = null
    private var h5Click: (() -> Unit)? = null

    override fun initView() {
        binding.tiwBgImg.setOnClickListener {
            // The dialog is dismissed before the callback runs, so a null callback still closes
            // the dialog.
            dismissAllowingStateLoss()
            imgClick?.invoke()
        }

        binding.tiwBgH5.setOnClickListener {
            dismissAllowingStateLoss()
            h5Click?.invoke()
        }
    }

    override fun onUpdate(data: Any?) {}

    fun setOnImgClick(l: () -> Unit) {
        this.imgClick = l
    }

    fun setOnH5Click(l: () -> Unit) {
        this.h5Click = l
    }
}
