/*
 * Renders a checkable list of teachers in which the row with teacherId -1 controls all the others
 * and is kept in step with them. Taps flip the isSelected flags on the bound items and refresh
 * rows. Each changeSelected overload rebuilds the flags from saved data, then selects the -1 row
 * when every other row ends up selected.
 */
package com.selrito.jzjx.commonlib.ui.adapter.hwk

import com.jalrenex.lib.bean.cms.HwkCheckTchItem
import com.jalrenex.lib.bean.qa.HwkAssignParams
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.hwk.LocalHwkCheckQuItem
import com.selrito.jzjx.commonlib.databinding.IHwkCheckTchBinding
import com.selrito.jzjx.commonlib.ui.adapter.base.BaseBindingQuickAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseVBHolder

class HwkCheckTchAdapter : BaseBindingQuickAdapter<HwkCheckTchItem, IHwkCheckTchBinding>() {

    override fun convert(holder: BaseVBHolder<IHwkCheckTchBinding>, item: HwkCheckTchItem) {
        holder.binding.tchName.text = item.name
        if (item.isSelected) {
            holder.binding.tchCheck.setImageResource(R.drawable.ic_check_s)
        } else {
            holder.binding.tchCheck.setImageResource(R.drawable.ic_check_n)
        }
        holder.binding.tchCheck.setOnClickListener {
            // The -1 row sets every row, itself included, to the opposite of its own current
            // state, so tapping a selected -1 row clears the whole list.
            when (item.teacherId) {
                // teacherId -1 is the "select all" entry
                -1 -> {
                    val selectState = item.isSelected
                    data.forEach {
                        it.isSelected = !selectState
                    }
                    notifyItemRangeChanged(0, data.size)
                }
                else -> {
                    item.isSelected = !item.isSelected
                    notifyItemChanged(holder.adapterPosition)
                    // After a single toggle, the -1 row is recomputed from all the other rows.
                    checkAll()
                }
            }
        }
    }

    private fun checkAll() {
        // all() on an empty list is true, so a list holding only the -1 row marks it selected.
        val checkAllItem = data.find { it.teacherId == -1 } ?: return
        val otherItems = data.filter { it.teacherId != -1 }
        val selectState = otherItems.all { it.isSelected }
        checkAllItem.isSelected = selectState
        notifyItemChanged(data.indexOf(checkAllItem))
    }

    fun changeSelected(qu: LocalHwkCheckQuItem?) {
        if (qu == null) return
        data.forEach {
            it.isSelected = false
        }
        // An empty tchList leaves every row cleared, the -1 row included.
        if (qu.tchList.isNotEmpty()) {
            data.forEach {
                it.isSelected = qu.tchList.any { item ->
                    item.teacherId == it.teacherId
                }
            }
            val selects = data.filter { it.teacherId != -1 }
            if (selects.all { it.isSelected }) {
                data.find { it.teacherId == -1 }?.isSelected = true
            }
        }

        notifyItemRangeChanged(0, data.size)
    }

    fun changeSelected(quList: List<HwkAssignParams.HwkAssignCheckTchItem>?) {
        // Unlike the other overload, null or empty input returns before clearing anything, so the
        // current selection stays unchanged.
        if (quList == null || quList.isEmpty()) {
            return
        }
        data.forEach {
            it.isSelected = false
        }
        data.forEach {
            // For example, rows -1, 5 and 7 with quList ids 5 and 7 select both teachers, and the
            // check below then also selects -1.
            it.isSelected = quList.any { item ->
                item.teacherId == it.teacherId
            }
        }
        val selects = data.filter { it.teacherId != -1 }
        if (selects.all { it.isSelected }) {
            data.find { it.teacherId == -1 }?.isSelected = true
        }
        notifyItemRangeChanged(0, data.size)
    }
}
