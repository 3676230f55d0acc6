/*
 * Shows search history strings as rows with a tap target and a delete button. Each one reports
 * only the row's position to its own listener.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrito.jzjx.commonlib.databinding.ItemSearchHistoryBinding

/**
 * The adapter only reads dataList, so removing or reordering entries and notifying the adapter are
 * up to the caller.
 */
class SearchHistoryAdapter(private val dataList: List<String>) :
    RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder>() {

    private var deleteItemClick: ((Int) -> Unit)? = null
    private var historyItemClick: ((Int) -> Unit)? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemSearchHistoryBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = dataList[holder.adapterPosition]
        holder.binding.searchName.text = data
        // Both listeners get the holder's adapter position at click time rather than the bound
        // index, so after removals the index still matches the current list.
        holder.binding.searchName.setOnClickListener { historyItemClick?.invoke(holder.adapterPosition) }
        holder.binding.deleteBtn.setOnClickListener { deleteItemClick?.invoke(holder.adapterPosition) }
    }

    override fun getItemCount() = dataList.size

    fun setOnDeteleItemClickListener(listener: (Int) -> Unit) {
        deleteItemClick = listener
    }

    fun setOnHistoryItemClickListener(listener: (Int) -> Unit) {
        historyItemClick = listener
    }

    inner class ViewHolder(val binding: ItemSearchHistoryBinding) :
        RecyclerView.ViewHolder(binding.root)
}
