/*
 * Inflates a tag row and styles it entirely from a LocalOffLineTagData. The item carries resource
 * IDs for the label text, text colour and background, and these are resolved when the row is
 * bound.
 */
package com.selrito.jzjx.commonlib.ui.adapter.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrito.jzjx.commonlib.data.local.LocalOffLineTagData
import com.selrito.jzjx.commonlib.databinding.ItemQuestionDetailTabBinding

class TabViewHolder(val parent: ViewGroup) {
    private val binding =
        ItemQuestionDetailTabBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    fun getViewHolder(): ViewHolder = ViewHolder(binding)


    class ViewHolder(val binding: ItemQuestionDetailTabBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun setItem(item: LocalOffLineTagData) {
            // tgaName, textColor and textBackground are resource IDs resolved against the row's
            // context, so that context's locale and theme apply.
            binding.tagName.text = itemView.context.getString(item.tgaName)
            binding.tagName.setTextColor(itemView.context.getColor(item.textColor))
            binding.tagName.background = itemView.context.getDrawable(item.textBackground)
        }

    }
}
