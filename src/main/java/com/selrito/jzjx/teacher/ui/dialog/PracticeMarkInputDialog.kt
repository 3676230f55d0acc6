/*
 * A text-entry dialog anchored to the bottom of the screen at full screen width, with a bottom
 * animation style. The cancel button only dismisses the dialog. The OK button reads the input,
 * passes non-blank text to the listener registered through setOnConfirmListener, and then
 * dismisses in every case.
 */
package com.selrito.jzjx.teacher.ui.dialog

import android.view.Gravity
import com.blankj.utilcode.util.ScreenUtils
import com.jalrenex.lib.enums.Subject
import com.selrito.jzjx.commonlib.ui.base.BaseDialog
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.ItemPracticeMarkInputDilalogBinding

class PracticeMarkInputDialog : BaseDialog<ItemPracticeMarkInputDilalogBinding>() {

    private val dataList = ArrayList<Subject>()

    /**
     * This is null until setOnConfirmListener is called, so a non-blank entry confirmed before
     * that is dropped.
     */
    private var confirmListener: ((String) -> Unit)? = null

    override fun initView() {
        // Appends every Subject constant in declaration order; the list is not cleared first.
        Subject.values().forEach {
            dataList.add(it)
        }
        binding.cancelBtn.setOnClickListener {
            // dismissAllowingStateLoss closes the dialog even after the host state has been saved,
            // where plain dismiss would throw.
            dismissAllowingStateLoss()
        }
        binding.okBtn.setOnClickListener {
            val inputText = binding.inputView.text.toString()
            // Blank input closes the dialog without notifying the listener
            if (inputText.isNotBlank()) {
                confirmListener?.invoke(inputText)
            }
            dismissAllowingStateLoss()
        }
    }

    fun setOnConfirmListener(l: (String) -> Unit) {
        confirmListener = l
    }

    override fun onUpdate(data: Any?) {
    }

    override fun setDialogGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun setDialogAnimStyle(): Int {
        return R.style.DialogAnimBottom
    }

    override fun setDialogWidth(): Int {
        // The width is given in pixels, so the dialog spans the screen edge to edge.
        return ScreenUtils.getScreenWidth()
    }
}
