/*
 * Shows a notice whose title and body are chosen by a Boolean flag, and closes it with a single
 * confirm button. Callers use show(fm, isRecall), which displays the dialog first and then passes
 * the flag through updateData.
 */
package com.selrito.jzjx.commonlib.ui.dialog.mark

import android.view.LayoutInflater
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import com.selrito.jzjx.commonlib.databinding.DMarkRecallBinding
import com.selrito.jzjx.commonlib.ui.base.BindingDialog

/**
 * @className MarkRecallDialog
 */
class MarkRecallDialog : BindingDialog() {

    private lateinit var binding: DMarkRecallBinding

    override fun setViewBinding(inflater: LayoutInflater): ViewBinding {
        return DMarkRecallBinding.inflate(inflater)
    }

    override fun initView() {
        // onUpdate writes to this field, so it must be assigned before any flag reaches onUpdate.
        binding = viewBinding as DMarkRecallBinding
        binding.recallBtnConfirm.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun initData() {

    }

    override fun onUpdate(data: Any?) {
        // Data that is not a Boolean is ignored. True and false set different titles, while the
        // body text is the same in both cases.
        if (data is Boolean) {
            if (data) {
                binding.recallTitle.text = "注意，您已进入回评模式！"
                binding.recallContent.text =
                    "阅卷中按住图片向右滑动，可快捷进入回评模式。\n回评完毕按住图片向左滑动到最后，自动回到正常批阅模式。"
            } else {
                binding.recallTitle.text = "注意，您已回到正常批阅模式！"
                binding.recallContent.text =
                    "阅卷中按住图片向右滑动，可快捷进入回评模式。\n回评完毕按住图片向左滑动到最后，自动回到正常批阅模式。"
            }
        }
    }

    fun show(fm: FragmentManager, isRecall: Boolean) {
        show(fm)
        updateData(isRecall)
    }

}
