/*
 * Shows micro-class items, each with a cover loaded through CoilUtil.loadImgCorners and the item
 * name as its title. The tapped item goes to a callback from setOnItemClickListener.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.selrito.jzjx.commonlib.data.server.MicroClsListItem
import com.selrito.jzjx.commonlib.databinding.ItemMicroClsBinding
import com.selrito.jzjx.commonlib.utils.CoilUtil

class MicroClsAdapter(val data: List<MicroClsListItem>) :
    RecyclerView.Adapter<MicroClsAdapter.Holder>() {

    /**
     * Null until setOnItemClickListener runs, so early taps are ignored. A later call replaces the
     * listener for every row, since the click lambda reads this field when tapped.
     */
    private var onItemClick: ((item: MicroClsListItem) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = ItemMicroClsBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[holder.adapterPosition]
        // Uses the corner-rounding loader with 4 as its corner argument, unlike the other adapters
        // here, which load covers with plain loadImg.
        CoilUtil.loadImgCorners(holder.binding.microClsImg, item.imgCover, 4)
        holder.binding.microClsTitle.text = item.name
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(item)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setOnItemClickListener(l: (item: MicroClsListItem) -> Unit) {
        onItemClick = l
    }

    inner class Holder(val binding: ItemMicroClsBinding) : RecyclerView.ViewHolder(binding.root)
}
