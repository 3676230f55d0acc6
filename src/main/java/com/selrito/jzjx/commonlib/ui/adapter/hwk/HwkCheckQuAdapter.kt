/*
 * Draws a row of numbered question buttons. Each button gets one of four text and background
 * styles, depending on whether its question is finished and whether it is selected. Tapping a
 * number moves the selection to that item through checkRadio, which clears the old selection and
 * refreshes both rows. Only after that is the listener told about the tapped item. ItemDecoration
 * puts a 16 dp gap to the left of each button.
 */
package com.selrito.jzjx.commonlib.ui.adapter.hwk

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.hwk.LocalHwkCheckQuItem
import com.selrito.jzjx.commonlib.databinding.IHwkCheckQuBinding
import com.selrito.jzjx.commonlib.ui.adapter.base.BaseBindingQuickAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseVBHolder
import com.selrito.jzjx.commonlib.utils.DimenUtil

/**
 * @Description : 答题界面->切换题目进度条
 */
class HwkCheckQuAdapter :
    BaseBindingQuickAdapter<LocalHwkCheckQuItem, IHwkCheckQuBinding>() {

    /**
     * This stays null until setSelectedChangeListener is called, so taps before then only change
     * the selection.
     */
    private var selectedChange: ((LocalHwkCheckQuItem) -> Unit)? = null

    override fun convert(holder: BaseVBHolder<IHwkCheckQuBinding>, item: LocalHwkCheckQuItem) {
        holder.binding.quNumber.text = item.quOrder.toString()
        with(holder.binding) {

            //完成-选中
            if (item.isFinish && item.isSelected) {
                quNumber.setTextColor(context.getColor(R.color.white))
                quNumber.setBackgroundResource(R.drawable.shape_hwk_qu_4)
            }
            //完成-未选中
            else if (item.isFinish && !item.isSelected) {
                quNumber.setTextColor(context.getColor(R.color.black))
                quNumber.setBackgroundResource(R.drawable.shape_hwk_qu_3)
            }
            //未完成-选中
            else if (!item.isFinish && item.isSelected) {
                quNumber.setTextColor(context.getColor(R.color.white))
                quNumber.setBackgroundResource(R.drawable.shape_hwk_qu_2)
            }
            //未完成-未选中
            else {
                quNumber.setTextColor(context.getColor(R.color.black))
                quNumber.setBackgroundResource(R.drawable.shape_hwk_qu_1)
            }

            // checkRadio runs first so the listener receives an item whose isSelected is already
            // true.
            quNumber.setOnClickListener {
                checkRadio(item)
                selectedChange?.invoke(item)
            }
        }
    }

    private fun checkRadio(item: LocalHwkCheckQuItem) {
        // Only the first item with isSelected set is cleared. If the tapped item was already
        // selected, it is cleared here and then selected again below.
        data.firstOrNull { it.isSelected }?.let {
            it.isSelected = false
            // notifyItemChanged makes that row bind again through convert, which applies the
            // unselected style.
            notifyItemChanged(data.indexOf(it))
        }
        item.isSelected = true
        notifyItemChanged(data.indexOf(item))
    }

    fun setSelectedChangeListener(listener: (LocalHwkCheckQuItem) -> Unit) {
        selectedChange = listener
    }

    class ItemDecoration : androidx.recyclerview.widget.RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: androidx.recyclerview.widget.RecyclerView,
            state: androidx.recyclerview.widget.RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // set replaces any offsets made by the super call. Each item, the first one included,
            // gets only a left gap of 16 dp converted to pixels.
            outRect.set(DimenUtil.dpToPx(view.context, 16f), 0, 0, 0)
        }
    }
}
