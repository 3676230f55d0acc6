/*
 * Shows GradeListItem names in a RecyclerView with single selection. The selected row's view gets
 * isSelected set and white text, and the other rows get black text. Selection lives on each item's
 * isSelected flag in the data list inherited from NotifyAdapter. A row click clears the previously
 * selected item, marks the clicked one, refreshes both rows and then passes the item to the
 * listener given to setOnSelectedListener.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jalrenex.lib.bean.cms.GradeListItem
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.ItemTargetGradeBinding
import com.selrito.jzjx.commonlib.ui.adapter.base.NotifyAdapter

class TargetGradeAdapter : NotifyAdapter<GradeListItem, TargetGradeAdapter.Holder>() {
    private var onSelected: ((GradeListItem) -> Unit)? = null
    override fun onCreateItemHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(ItemTargetGradeBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindItemHolder(holder: Holder, item: GradeListItem) {
        holder.binding.gradeName.text = item.name
        if (item.isSelected) {
            holder.binding.gradeName.isSelected = item.isSelected
            holder.binding.gradeName.setTextColor(holder.itemView.context.getColor(R.color.white))
        } else {
            holder.binding.gradeName.isSelected = item.isSelected
            holder.binding.gradeName.setTextColor(holder.itemView.context.getColor(R.color.text_black_101010))
        }
        holder.itemView.setOnClickListener {
            // Only the first selected item is looked up, since a click always leaves just one item
            // marked.
            val i = data.indexOfFirst { it.isSelected }
            if (i >= 0) {
                data[i].isSelected = false
                notifyItemChanged(i)
            }
            item.isSelected = true
            // Uses the holder's position at click time. If the clicked row was already selected,
            // it is cleared, set again and notified twice.
            notifyItemChanged(holder.adapterPosition)
            // Runs after the flags are updated, so a listener reading data sees the new selection.
            onSelected?.invoke(item)
        }
    }

    fun setOnSelectedListener(l: (GradeListItem) -> Unit) {
        onSelected = l
    }

    inner class Holder(val binding: ItemTargetGradeBinding) : RecyclerView.ViewHolder(binding.root)
}
