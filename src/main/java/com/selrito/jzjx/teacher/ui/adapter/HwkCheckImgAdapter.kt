/*
 * Shows homework check images as a list of LocalHwkCheckData. Each image is loaded through
 * CoilUtil, the selected item gets an outline, and the image is rotated by its stored degree. For
 * quarter-turn rotations the image and its border are resized from dimensions cached on the item.
 * Image taps go to one listener set by the host.
 */
package com.selrito.jzjx.teacher.ui.adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrito.jzjx.commonlib.data.local.hwk.LocalHwkCheckData
import com.selrito.jzjx.commonlib.ui.adapter.base.NotifyAdapter
import com.selrito.jzjx.commonlib.utils.CoilUtil
import com.selrito.jzjx.commonlib.utils.DimenUtil
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.ItemHwkCheckBinding
import kotlin.math.abs

class HwkCheckImgAdapter :
    NotifyAdapter<LocalHwkCheckData, HwkCheckImgAdapter.Holder>() {

    inner class Holder(val binding: ItemHwkCheckBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateItemHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = ItemHwkCheckBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return Holder(binding)
    }

    /**
     * The first time an item binds with a height of zero, its width and height are cached from the
     * image view's current size. That cache stays until the height is changed elsewhere.
     */
    override fun onBindItemHolder(holder: Holder, item: LocalHwkCheckData) {
        CoilUtil.loadImg(holder.binding.imageView, item.imgUrl)
        if (item.isSelected) holder.binding.borderLayout.setBackgroundResource(R.drawable.shape_bg_border_rectangle) else holder.binding.borderLayout.background = null
        if (item.height == 0) {
            val width = holder.binding.imageView.width
            val height = holder.binding.imageView.height
            item.height = height
            item.width = width
        }
        holder.binding.imageView.rotation = item.degree.toFloat()
        // Items that are upright, upside down, or have no positive cached height keep the normal
        // flow layout.
        if (item.degree == 0 || (abs(item.degree) == 180) || item.height <= 0) {
            holder.binding.imageView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            holder.binding.imageView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            holder.binding.borderLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            // A rotated view is laid out before it is turned, so width and height swap roles. The
            // layout height becomes the cached width w, and the layout width becomes w²/h, so
            // after a 90-degree turn the image shows w wide and w²/h tall. For w=300 and h=600,
            // the layout width is 150 px and the border is 150 px plus 4 dp tall.
            val ratio = item.width.times(item.width).toDouble() / item.height.toDouble()
            val newWidth = ratio.toInt()
            holder.binding.imageView.layoutParams.width = newWidth
            holder.binding.imageView.layoutParams.height = item.width
            holder.binding.borderLayout.layoutParams.height =
                newWidth + DimenUtil.dpToPx(holder.binding.imageView.context, 4f)
        }
        holder.binding.imageView.setOnClickListener { clickListener?.invoke(item) }
    }

    /**
     * Adds an 8 dp gap on every side of each item.
     */
    class ItemDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val px = DimenUtil.dpToPx(parent.context, 8f)
            outRect.set(px, px, px, px)
        }
    }

    /**
     * Read at the moment the image is tapped, so a listener set after binding still applies.
     */
    private var clickListener: ((LocalHwkCheckData) -> Unit)? = null

    fun setOnClickItemListener(l: (LocalHwkCheckData) -> Unit) {
        clickListener = l
    }
}
