/*
 * Flat single-choice list of editions that uses the data list and the create and bind hooks of
 * NotifyAdapter. A selected edition shows theme-colored text on a white background, and an
 * unselected one shows black text on a transparent background. A click clears the previous choice
 * and selects the tapped item.
 */
package com.selrito.jzjx.commonlib.ui.adapter.hwk

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jalrenex.lib.bean.resources.EBookEditionData
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.ItemTextbookEditionBinding
import com.selrito.jzjx.commonlib.ui.adapter.base.NotifyAdapter

class TextbookEditionAdapter : NotifyAdapter<EBookEditionData, TextbookEditionAdapter.Holder>() {

    inner class Holder(val binding: ItemTextbookEditionBinding) :
        RecyclerView.ViewHolder(binding.root)

    private var onSelected: ((EBookEditionData) -> Unit)? = null

    override fun onCreateItemHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = ItemTextbookEditionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return Holder(binding)
    }

    override fun onBindItemHolder(holder: Holder, item: EBookEditionData) {

        holder.binding.textbookName.text = item.editionName

        // Both branches set the color and background because a recycled holder keeps whatever the
        // last bind applied.
        if (item.isSelected) {
            holder.binding.textbookName.setTextColor(holder.itemView.context.getColor(R.color.theme_color_old))

            holder.itemView.setBackgroundColor(Color.WHITE)
        } else {
            holder.binding.textbookName.setTextColor(holder.itemView.context.getColor(R.color.text_black_101010))
            holder.itemView.setBackgroundColor(Color.TRANSPARENT)
        }

        holder.itemView.setOnClickListener {

            // Only the first selected item is cleared, so the list keeps at most one selection if
            // it starts with at most one.
            val selectedPosition = data.indexOfFirst { it.isSelected }
            if (selectedPosition != -1) {
                data[selectedPosition].isSelected = false
                notifyItemChanged(selectedPosition)
            }

            // If the tapped item was already selected, the lines above cleared it and this toggle
            // sets it back to true. So tapping the same edition again keeps it selected and fires
            // onSelected again. Example: with index 2 selected and index 5 tapped, 2 is cleared
            // and refreshed, then 5 is selected, reported and refreshed.
            item.isSelected = !item.isSelected
            if (item.isSelected) {
                onSelected?.invoke(item)
            }
            notifyItemChanged(holder.adapterPosition)
        }

    }

    fun setOnSelectedListener(l: (EBookEditionData) -> Unit) {
        this.onSelected = l
    }

}
