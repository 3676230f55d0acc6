/*
 * Bottom-anchored, screen-wide picker over every Level value. initView loads the enum values into
 * the picker view, each picker selection stores the chosen Level in selGrade, and OK passes
 * selGrade to the confirm callback before dismissing. If the user never changes the selection, OK
 * reports selGrade's starting value, Level.PRIMARY.
 */
package com.selrito.jzjx.commonlib.ui.dialog

import android.view.Gravity
import com.blankj.utilcode.util.ScreenUtils
import com.jalrenex.lib.enums.Level
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.DialogGradePickBinding
import com.selrito.jzjx.commonlib.ui.base.BaseDialog

class LevelPickDialog : BaseDialog<DialogGradePickBinding>() {

    private val dataList = arrayListOf<Level>()
    /**
     * initView does not reset this, so on a reused instance it keeps the last pick across
     * showings.
     */
    private var selGrade = Level.PRIMARY
    private var confirmListener: ((grade: Level) -> Unit)? = null

    override fun initView() {
        val gradePicks = Level.values()
        binding.gradePickBtnCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // initView refills dataList each time it runs, so the list holds every Level
        // value once in declaration order.
        dataList.clear()
        gradePicks.forEach {
            dataList.add(it)
        }
        binding.gradePickView.setData(dataList)
        binding.gradePickView.setOnOptionSelectedListener { position, _ ->
            selGrade = dataList[position]
        }

        binding.gradePickBtnOK.setOnClickListener {
            confirmListener?.invoke(selGrade)
            dismissAllowingStateLoss()
        }
    }

    override fun setDialogWidth() = ScreenUtils.getScreenWidth()

    override fun setDialogGravity() = Gravity.BOTTOM

    override fun setDialogAnimStyle() = R.style.DialogAnimBottom

    fun setOnConfirmListener(l: ((Level) -> Unit)) {
        confirmListener = l
    }

    override fun onUpdate(data: Any?) {}
}
