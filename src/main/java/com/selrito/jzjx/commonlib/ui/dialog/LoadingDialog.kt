/*
 * Shows a loading GIF on a dialog that cannot be cancelled and does not dim the screen, with an
 * optional percentage label that callers set through setProgress.
 */
package com.selrito.jzjx.commonlib.ui.dialog

import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.DialogLoadingBinding
import com.selrito.jzjx.commonlib.ui.base.BaseDialog
import com.selrito.jzjx.commonlib.utils.CoilUtil

class LoadingDialog : BaseDialog<DialogLoadingBinding>(){
    override fun setDialogDim(): Float {
        return 0f
    }
    override fun initView() {
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        CoilUtil.loadGif(binding.loadingIcon,R.drawable.gif_loading)
    }

    /**
     * Whole numbers from zero up show as a percent, so 42 becomes "42%". Any negative value clears
     * the label, and non-Int data is ignored.
     */
    override fun onUpdate(data: Any?) {
        if(data is Int){
            if(data >= 0) {
                binding.loadingTvProgress.text = "${data}%"
            }else{
                binding.loadingTvProgress.text = ""
            }
        }
    }

    fun setProgress(progress: Int){
        updateData(progress)
    }
    override fun onResume() {
        super.onResume()
    }
    override fun onPause() {
        super.onPause()
    }
}
