/*
 * Shows a fixed list of LiveClass items in a RecyclerView, with each row loading a cover image, a
 * name and a creation time into an inflated ItemLiveClsBinding. One click-callback field is set
 * through setOnClsClickListener and read only when a row is tapped, so it can be set before or
 * after binding. The nested ItemDecoration adds 12 dp on the left and right and 2 dp above and
 * below every row, which puts 4 dp between neighbouring rows.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrito.jzjx.commonlib.data.server.LiveClass
import com.selrito.jzjx.commonlib.databinding.ItemLiveClsBinding
import com.selrito.jzjx.commonlib.utils.CoilUtil
import com.selrito.jzjx.commonlib.utils.DimenUtil

class LiveClsAdapter(val data: List<LiveClass>) : RecyclerView.Adapter<LiveClsAdapter.ViewHolder>() {

    private var onClsClick: ((LiveClass) -> Unit)? = null

    inner class ViewHolder(val binding: ItemLiveClsBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            ItemLiveClsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The row's item is read by the holder's adapter position; the adapter keeps the caller's
        // list reference, so later edits to that list show only after a notify call.
        val item = data[holder.adapterPosition]
        CoilUtil.loadImg(holder.binding.liveClsImg, item.imgCover)
        holder.binding.liveClsName.text = item.name
        // The secondary text line shows createTime.
        holder.binding.liveClsDesc.text = item.createTime
        holder.itemView.setOnClickListener {
            // The listener is looked up at click time, so while it is null a tap does nothing.
            onClsClick?.invoke(item)
        }
    }

    override fun getItemCount(): Int = data.size

    fun setOnClsClickListener(l: (LiveClass) -> Unit) {
        onClsClick = l
    }


    class ItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val horizontal = DimenUtil.dpToPx(parent.context, 12f)
            val vertical = DimenUtil.dpToPx(parent.context, 2f)
            outRect.set(horizontal, vertical, horizontal, vertical)
        }
    }
}
