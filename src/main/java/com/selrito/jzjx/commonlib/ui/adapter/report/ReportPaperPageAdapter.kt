/*
 * Shows a list of image URLs as pages, one per entry, each loaded into an image view with Coil.
 * setData replaces the whole list and reports the change as a removal range followed by an
 * insertion range. While a page loads, its loading view shows, and a failed load shows the empty
 * view instead. A null or empty list becomes one null entry, so a single page still appears.
 */
package com.selrito.jzjx.commonlib.ui.adapter.report

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.size.Scale
import com.selrito.jzjx.commonlib.databinding.IPaperPagerBinding
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible

class ReportPaperPageAdapter : RecyclerView.Adapter<ReportPaperPageAdapter.Holder>() {

    private val imgData = mutableListOf<String?>()

    inner class Holder(val binding: IPaperPagerBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): Holder = Holder(IPaperPagerBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The listener switches the loading and empty views for each load state. On success the
        // scale type becomes CENTER_INSIDE so the whole page fits inside the view.
        holder.binding.paperImg.load(imgData[position]) {
            listener(onStart = {
                holder.binding.paperEmpty.gone()
                holder.binding.paperLoading.visible()
            }, onError = { _, _ ->
                holder.binding.paperEmpty.visible()
                holder.binding.paperLoading.gone()
            }, onSuccess = { _, _ ->
                holder.binding.paperEmpty.gone()
                holder.binding.paperLoading.gone()
                holder.binding.paperImg.scaleType = ImageView.ScaleType.CENTER_INSIDE
            })
            scale(Scale.FILL)
        }
    }

    override fun getItemCount(): Int = imgData.size

    fun setData(data: List<String>?) {
        val oldSize = imgData.size
        imgData.clear()
        // The old count is removed before the new one is inserted: for 3 old and 2 new URLs that
        // is remove 0..3, then insert 0..2.
        notifyItemRangeRemoved(0, oldSize)
        if (!data.isNullOrEmpty()) {
            imgData.addAll(data)
        } else {
            // A single empty page so the empty state is shown
            imgData.add(null)
        }
        notifyItemRangeInserted(0, imgData.size)
    }
}
