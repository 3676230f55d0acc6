/*
 * Shows InvestigationRecord items as rows with an image loaded by Coil, a description and a title.
 * When a row is tapped, its adapter position goes to the listener set with setOnItemClickListener.
 * With a non-blank inputContent, the title is passed through WidgetUtil.setTextHighlightColor with
 * that text, and the nested ItemDecoration spaces the rows.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.server.InvestigationRecord
import com.selrito.jzjx.commonlib.databinding.ItemQuInvestigationBinding
import com.selrito.jzjx.commonlib.utils.WidgetUtil

class QuInvestigationAdapter(private val inputContent: String? = null, private val listData: List<InvestigationRecord>) : RecyclerView.Adapter<QuInvestigationAdapter.ViewHolder>() {

    /**
     * Stays null until setOnItemClickListener runs, so earlier taps are dropped by the safe call.
     */
    private var itemClick: ((Int) -> Unit)? = null

    inner class ViewHolder(val binding: ItemQuInvestigationBinding) : RecyclerView.ViewHolder(binding.root) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemQuInvestigationBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = listData[holder.adapterPosition]
        holder.binding.quImage.load(data.image)
        holder.binding.quDesc.text = data.description
        // A null, empty or whitespace-only query such as "  " shows the title unchanged.
        if (inputContent.isNullOrBlank()) {
            holder.binding.quTitle.text = data.title
        } else {
            WidgetUtil.setTextHighlightColor(
                holder.binding.quTitle,
                R.color.text_black_101010,
                R.color.theme_color,
                data.title,
                inputContent
            )
        }
        holder.binding.root.setOnClickListener {
            // The position is read when the tap happens, not at bind time, so it follows later
            // moves of the row.
            itemClick?.invoke(holder.adapterPosition)
        }
    }

    override fun getItemCount() = listData.size

    fun setOnItemClickListener(listener: ((Int) -> Unit)) {
        this.itemClick = listener
    }

    class ItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // This replaces whatever the super call set: every row, the last one included, gets 30
            // pixels below it and none on the other sides.
            outRect.set(0, 0, 0, 30)
        }
    }

}
