/*
 * Shows a bottom-anchored, full-screen-width picker of Subject values and reports the chosen one
 * to a caller-supplied callback when OK is pressed. initView fills the list with every enum
 * constant, and onUpdate can replace it with a caller's list. The picker's selection callback
 * keeps selSubject in step with dataList by index.
 */
package com.selrito.jzjx.commonlib.ui.dialog

import android.view.Gravity
import com.blankj.utilcode.util.ScreenUtils
import com.jalrenex.lib.enums.Subject
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.DialogSubjectPickBinding
import com.selrito.jzjx.commonlib.ui.base.BaseDialog

/**
 * @className SubjectPickDialog
 */
class SubjectPickDialog : BaseDialog<DialogSubjectPickBinding>() {

    private val dataList = arrayListOf<Subject>()
    private var confirmListener: ((Subject) -> Unit)? = null
    /**
     * This is the value confirmed when the picker reports no selection. onUpdate resets it to the
     * first list entry.
     */
    private var selSubject = Subject.CHINESE

    override fun setDialogGravity() = Gravity.BOTTOM

    override fun setDialogWidth() = ScreenUtils.getScreenWidth()

    override fun setDialogAnimStyle() = R.style.DialogAnimBottom

    override fun initView() {
        Subject.values().forEach { dataList.add(it) }
        binding.subjectPickView.setData(dataList)
        binding.subjectPickView.setOnOptionSelectedListener { index, _ ->
            selSubject = dataList[index]
        }
        binding.subjectPickBtnCancel.setOnClickListener { dismissAllowingStateLoss() }
        binding.subjectPickBtnOK.setOnClickListener {
            confirmListener?.invoke(selSubject)
            dismissAllowingStateLoss()
        }
    }

    override fun onUpdate(data: Any?) {
        if (data is ArrayList<*>) {
            dataList.clear()
            dataList.addAll(data as ArrayList<Subject>)
            // The list must be non-empty, because index 0 is read here.
            selSubject = dataList[0]
            binding.subjectPickView.setData(dataList)
        }
    }

    fun setOnConfirmListener(l: (Subject) -> Unit) {
        this.confirmListener = l
    }
}
