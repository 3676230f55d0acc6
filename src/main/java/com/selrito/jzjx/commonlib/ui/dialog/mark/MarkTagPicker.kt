/*
 * Shows a bottom-anchored dialog, as wide as the screen, where the user picks a marking tag from
 * two linked wheels. setPickData wraps the title and tag lists and passes them to updateData. When
 * onUpdate receives that data, it builds a provider that groups tags under each title by matching
 * isWarn. OK reads the second wheel's current item, passes it to the listener registered with
 * setOnPickListener, then dismisses.
 */
package com.selrito.jzjx.commonlib.ui.dialog.mark

import android.view.Gravity
import android.view.LayoutInflater
import com.blankj.utilcode.util.ScreenUtils
import com.github.gzuliyujiang.wheelpicker.contract.LinkageProvider
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.DMarkTagPickerBinding
import com.selrito.jzjx.commonlib.drive.mark.MarkingPanelEntity
import com.selrito.jzjx.commonlib.ui.base.BindingDialog

/**
 * 批注助手，标签选择器
 */
class MarkTagPicker : BindingDialog() {
    private var onPick: ((MarkingPanelEntity.TagEntity) -> Unit)? = null

    private lateinit var binding: DMarkTagPickerBinding
    data class MarkingTagPickerData(
        val titleList: List<MarkingPanelEntity.TagEntity>, // 标签标题
        val tagList: List<MarkingPanelEntity.TagEntity> // 标签列表
    )

    override fun initView() {
        binding = viewBinding as DMarkTagPickerBinding
        binding.tagBtnCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.tagBtnOK.setOnClickListener {
            try {
                // If the cast or the listener throws, the exception is swallowed and the dialog
                // stays open.
                onPick?.invoke(binding.tagPickerView.secondWheelView.currentItem as MarkingPanelEntity.TagEntity)
                dismissAllowingStateLoss()
            } catch (e: Exception) {
            }
        }
    }

    override fun initData() {

    }

    override fun onUpdate(data: Any?) {
        if (data is MarkingTagPickerData) {
            // Uses the binding that initView assigns, so initView must run before this. Data of
            // any other type is ignored.
            binding.tagPickerView.setData(MarkingTagProvider(data.titleList, data.tagList))
        }
    }

    fun setPickData(titleList: List<MarkingPanelEntity.TagEntity>, tagList: List<MarkingPanelEntity.TagEntity>) {
        updateData(MarkingTagPickerData(titleList, tagList))
    }

    inner class MarkingTagProvider constructor(
        val titleList: List<MarkingPanelEntity.TagEntity>,
        val tagList: List<MarkingPanelEntity.TagEntity>
    ) : LinkageProvider {
        override fun provideFirstData() = titleList.toMutableList()
        /**
         * Example: with titles [A(isWarn=true), B(isWarn=false)], selecting index 0 shows only the
         * tags whose isWarn is true. Two titles with the same isWarn get identical tag lists.
         */
        override fun linkageSecondData(firstIndex: Int): List<*> {
            return tagList.filter {
                it.isWarn == titleList[firstIndex].isWarn
            }.toMutableList()
        }

        override fun linkageThirdData(firstIndex: Int, secondIndex: Int): List<*> {
            return mutableListOf<String>()
        }

        override fun findFirstIndex(firstValue: Any?): Int = titleList.indexOf(firstValue)
        /**
         * Searches the same filtered list the wheel shows, so the index is relative to that
         * title's group, or -1 if the tag is absent.
         */
        override fun findSecondIndex(firstIndex: Int, secondValue: Any?): Int {
            return linkageSecondData(firstIndex).indexOf(secondValue)
        }
        /**
         * The third level is hidden and empty, so its index is fixed at 0.
         */
        override fun findThirdIndex(firstIndex: Int, secondIndex: Int, thirdValue: Any?): Int = 0

        override fun firstLevelVisible() = true
        override fun thirdLevelVisible(): Boolean = false
    }

    override fun setViewBinding(inflater: LayoutInflater) = DMarkTagPickerBinding.inflate(inflater)

    override fun setDialogWidth(): Int = ScreenUtils.getScreenWidth()

    override fun setDialogAnimStyle(): Int = R.style.DialogAnimBottom

    override fun setDialogGravity(): Int = Gravity.BOTTOM

    fun setOnPickListener(l: (MarkingPanelEntity.TagEntity) -> Unit) {
        onPick = l
    }
}
