/*
 * Lists classes as checkboxes labelled with the class name, checked when the item's isSelected is
 * set. Every toggle reports the row's adapter position and the new checked state to one callback.
 * The adapter never writes the state back, so the caller's callback has to update the item.
 */
package com.selrito.jzjx.teacher.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrito.jzjx.commonlib.data.server.ClassListItem
import com.selrito.jzjx.teacher.databinding.ItemPracticePublishCheckboxBinding

class PracticePublishCheckboxClassAdapter(val dataList: ArrayList<ClassListItem>) :
    RecyclerView.Adapter<PracticePublishCheckboxClassAdapter.ViewHolder>() {
    inner class ViewHolder(val binding: ItemPracticePublishCheckboxBinding) :
        RecyclerView.ViewHolder(binding.root)

    private var onItemClick: ((position: Int, select: Boolean) -> Unit)? = null  //点击

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemPracticePublishCheckboxBinding.inflate(
            LayoutInflater.from(parent.context), parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val classListItem = dataList.get(holder.adapterPosition)
        holder.binding.checkbox.text=classListItem.name
        // A re-bound row shows isSelected again, not the last toggle, unless the callback has
        // updated the item.
        holder.binding.checkbox.isChecked=classListItem.isSelected

        // The callback receives the position read when the state changes, together with the new
        // checked value.
        holder.binding.checkbox.setOnCheckedChangeListener{buttonView,isSelect-> onItemClick?.invoke(holder.adapterPosition,isSelect)}
    }

    /**
     * Only one callback is held, and a later call replaces the earlier one.
     */
    fun setOnCheckedChangeListener(l: (position: Int, select: Boolean) -> Unit) {
       onItemClick=l
    }
}
