/*
 * Shows a fixed list of ad items as rows, each with a rounded-corner image, a title and a
 * description, and passes a tap on a row to the single listener set through
 * setOnFuncClickListener. The list comes in once through the constructor and the adapter never
 * changes it. The nested ItemDecoration adds a gap below every row.
 */
package com.selrito.jzjx.teacher.ui.adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrito.jzjx.commonlib.data.server.ADItem
import com.selrito.jzjx.commonlib.utils.CoilUtil
import com.selrito.jzjx.commonlib.utils.DimenUtil
import com.selrito.jzjx.teacher.databinding.ItemHomeAdBinding

class HomeAdContentAdapter(private val listData: List<ADItem>) :
    RecyclerView.Adapter<HomeAdContentAdapter.ViewHolder>() {
    /**
     * Stays null until setOnFuncClickListener is called, so taps before then do nothing; it is
     * read at tap time, so a listener set after binding still gets later taps.
     */
    private var itemClick : ((item:ADItem) -> Unit)?= null

    inner class ViewHolder(val binding: ItemHomeAdBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemHomeAdBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The item is looked up by the holder's adapter position and captured in the click lambda,
        // so a tap reports the item bound at that moment.
        val item = listData[holder.adapterPosition]
        // The corner radius is 6dp converted to pixels for the device's density.
        CoilUtil.loadImgCorners(holder.binding.adImg, item.image, DimenUtil.dpToPx(holder.itemView.context, 6f))
        holder.binding.adTitle.text = item.title
        holder.binding.adDesc.text = item.description
        holder.binding.root.setOnClickListener {
            itemClick?.invoke(item)
        }
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    fun setOnFuncClickListener(listener: (item:ADItem) -> Unit) {
        itemClick = listener
    }

    class ItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // The 30 is used as pixels with no dp conversion, and it applies below every row,
            // including the last one.
            outRect.set(0, 0, 0, 30)
        }
    }
}
