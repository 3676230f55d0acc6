/*
 * Inflates the text answer row and shows a LocalAnswerData's content as its title.
 */
package com.selrito.jzjx.commonlib.ui.adapter.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrito.jzjx.commonlib.data.local.LocalAnswerData
import com.selrito.jzjx.commonlib.databinding.ItemQuestionDetailTextBinding

class TextViewHolder(val parent: ViewGroup) {
    /**
     * Inflation happens when the wrapper is constructed, and getViewHolder wraps that one inflated
     * view.
     */
    private val binding =
        ItemQuestionDetailTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    fun getViewHolder() = ViewHolder(binding)

    class ViewHolder(val binding: ItemQuestionDetailTextBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun setItem(item: LocalAnswerData) {
            // Only the text is set, with no listeners or visibility changes.
            binding.qaTitle.text = item.content
        }

    }
}
