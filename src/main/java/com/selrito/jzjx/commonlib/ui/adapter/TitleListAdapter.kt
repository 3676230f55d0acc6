/*
 * Shows LocalTitleData titles as a plain text list and reports the adapter position of a tapped
 * row to the listener set with setOnItemClickListener.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrito.jzjx.commonlib.data.local.LocalTitleData
import com.selrito.jzjx.commonlib.databinding.ItemTitleListBinding

class TitleListAdapter(private val dataList: List<LocalTitleData>) :
    RecyclerView.Adapter<TitleListAdapter.ViewHolder>() {

    /**
     * Holds one listener at a time; a later setOnItemClickListener call replaces the previous one.
     */
    private var itemClick: ((Int) -> Unit)? = null

    inner class ViewHolder(val binding: ItemTitleListBinding) : RecyclerView.ViewHolder(binding.root) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemTitleListBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = dataList[holder.adapterPosition]
        holder.binding.title.text = data.title
        holder.binding.root.setOnClickListener {
            // The position is read when the row is tapped, not at bind time, so it matches the
            // row's current place; without a listener, the tap does nothing.
            itemClick?.invoke(holder.adapterPosition)
        }
    }

    override fun getItemCount() = dataList.size

    fun setOnItemClickListener(listener: ((Int) -> Unit)) {
        this.itemClick = listener
    }

}
