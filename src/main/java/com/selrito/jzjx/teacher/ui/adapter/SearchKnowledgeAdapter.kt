/*
 * Lists knowledge-point search results from a list given at construction. Each row shows a name
 * and an add button that passes the item to one listener set by the host.
 */
package com.selrito.jzjx.teacher.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.jalrenex.lib.bean.exam.SearchKnowledgeItem
import com.selrito.jzjx.teacher.databinding.ItemSearchKnowledgeBinding

class SearchKnowledgeAdapter(val data: List<SearchKnowledgeItem>) : androidx.recyclerview.widget.RecyclerView.Adapter<SearchKnowledgeAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ItemSearchKnowledgeBinding) : androidx.recyclerview.widget.RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemSearchKnowledgeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Reads the row through the holder's adapter position, and the click lambda captures that
        // item.
        val item = data[holder.adapterPosition]
        holder.binding.knowledgeName.text = item.name
        holder.binding.btnKnowledgeAdd.setOnClickListener { addClick?.invoke(item) }
    }

    override fun getItemCount() = data.size

    /**
     * Null until setAddClickListener is called, so taps before then do nothing.
     */
    private var addClick: ((SearchKnowledgeItem) -> Unit)? = null
    fun setAddClickListener(l: (SearchKnowledgeItem) -> Unit) {
        addClick = l
    }
}
