/*
 * Shows a bottom-sheet share panel in which each button writes its own type code onto the held
 * ShareParams. The params are then passed to ShareFactory.share. The params arrive through
 * setShareParams and updateData into onUpdate, and file params hide the timeline button. The
 * dialog dismisses itself when the share callback reports either success or error.
 */
package com.selrito.jzjx.commonlib.ui.dialog

import android.view.Gravity
import com.blankj.utilcode.util.ScreenUtils
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.DialogShareBinding
import com.selrito.jzjx.commonlib.share.IShareCallback
import com.selrito.jzjx.commonlib.share.ShareFactory
import com.selrito.jzjx.commonlib.share.ShareParams
import com.selrito.jzjx.commonlib.ui.base.BaseDialog
import com.selrito.jzjx.commonlib.utils.gone

class ShareDialog : BaseDialog<DialogShareBinding>() {
    override fun initView() {
        binding.shareBtnCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.shareBtnWechat.setOnClickListener {
            // Each button writes its own code (0, 1, 3, 4 or 5) onto the held params object before
            // sharing. If no params were set, the write is skipped and null is passed on.
            currentShareParams?.type = 0
            startShare(currentShareParams)
        }
        binding.shareBtnTimeline.setOnClickListener {
            currentShareParams?.type = 1
            startShare(currentShareParams)
        }
        binding.shareBtnWeibo.setOnClickListener {
            currentShareParams?.type = 3
            startShare(currentShareParams)
        }
        binding.shareBtnQzone.setOnClickListener {
            currentShareParams?.type = 4
            startShare(currentShareParams)
        }
        binding.shareBtnQQ.setOnClickListener {
            currentShareParams?.type = 5
            startShare(currentShareParams)
        }
    }

    override fun setDialogGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun setDialogWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun setDialogAnimStyle(): Int {
        return R.style.DialogAnimBottom
    }

    /**
     * Set by onUpdate; the share buttons change its type field in place.
     */
    private var currentShareParams : ShareParams? = null
    override fun onUpdate(data: Any?) {
        if(data is ShareParams){
            currentShareParams = data
            // With file params the timeline button is hidden, leaving only the other share
            // targets.
            if(data is ShareParams.FileParams){
                binding.shareBtnTimeline.gone()
            }
        }
    }

    fun setShareParams(params:ShareParams){
        updateData(params)
    }

    private fun startShare(params: ShareParams?){
        ShareFactory.share(
            requireContext(),
            params,
            shareCallback
        )
    }

    /**
     * Success and error both just close the dialog; the code and message are not used here.
     */
    private val shareCallback = object : IShareCallback{
        override fun onSuccess(code: Int, msg: Any?) {
            dismissAllowingStateLoss()
        }

        override fun onError(code: Int, msg: Any?) {
            dismissAllowingStateLoss()
        }

    }
}
