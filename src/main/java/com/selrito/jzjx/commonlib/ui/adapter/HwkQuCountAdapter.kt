/*
 * Lists counted question types, each with a delete button that reports the type and its ids to the
 * listener, then removes the row from both the list and the screen.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrito.jzjx.commonlib.data.local.hwk.HwkQuCountData
import com.selrito.jzjx.commonlib.databinding.ItemHwkQuCountBinding
import com.selrito.jzjx.commonlib.ui.adapter.base.NotifyAdapter

class HwkQuCountAdapter : NotifyAdapter<HwkQuCountData, HwkQuCountAdapter.Holder>() {

    private var onDelete: ((Int, List<Int>) -> Unit)? = null

    override fun onCreateItemHolder(parent: ViewGroup, viewType: Int) = Holder(
        ItemHwkQuCountBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindItemHolder(holder: Holder, item: HwkQuCountData) {
        holder.binding.hwkQuName.text = item.name
        holder.binding.hwkQuCount.text = item.count.toString()+"题"
        // The listener runs before the item is removed. The position is read before notifying, so
        // it still points at the deleted row, and the rows after it are rebound so their positions
        // stay current.
        holder.binding.hwkQuDel.setOnClickListener {
            //删除
            onDelete?.invoke(item.typeID,item.ids)
            data.remove(item)
            val pos = holder.adapterPosition
            notifyItemRemoved(pos)
            notifyItemRangeChanged(pos,data.size-pos)
        }
    }


    inner class Holder(val binding: ItemHwkQuCountBinding) : RecyclerView.ViewHolder(binding.root)

    fun setOnDeleteListener(l : (Int, List<Int>) -> Unit){
        onDelete = l
    }


}
