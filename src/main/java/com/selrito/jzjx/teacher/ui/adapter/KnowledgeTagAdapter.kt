/*
 * Shows selected knowledge points as removable tags, taken from a list passed in at construction.
 * Tapping delete reports the item to one host listener. The adapter keeps a reference to that
 * list, so the item count and bound data follow whatever the list holds when RecyclerView asks.
 */
package com.selrito.jzjx.teacher.ui.adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalrenex.lib.bean.exam.SearchKnowledgeItem
import com.selrito.jzjx.commonlib.utils.DimenUtil
import com.selrito.jzjx.teacher.databinding.ItemKnowledgeTagBinding

class KnowledgeTagAdapter(val data: List<SearchKnowledgeItem>) : androidx.recyclerview.widget.RecyclerView.Adapter<KnowledgeTagAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ItemKnowledgeTagBinding) : androidx.recyclerview.widget.RecyclerView.ViewHolder(binding.root)

    /**
     * Puts a 4 dp gap on every side of each tag.
     */
    class ItemDecoration : androidx.recyclerview.widget.RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: androidx.recyclerview.widget.RecyclerView,
            state: androidx.recyclerview.widget.RecyclerView.State,
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val px4 = DimenUtil.dpToPx(parent.context, 4f)
            outRect.set(px4, px4, px4, px4)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemKnowledgeTagBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The item is looked up by the holder's current adapter position, not by the position
        // argument.
        val item = data[holder.adapterPosition]
        holder.binding.knowledgeTagName.text = item.name
        holder.binding.knowledgeTagDel.setOnClickListener { onDelClick?.invoke(item) }
    }

    override fun getItemCount() = data.size

    /**
     * Looked up when delete is tapped, so it can be set before or after binding.
     */
    private var onDelClick: ((SearchKnowledgeItem) -> Unit)? = null
    fun setOnDelClickListener(l: (SearchKnowledgeItem) -> Unit) {
        onDelClick = l
    }
}
