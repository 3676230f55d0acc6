/*
 * Shows a list of image URLs, one ItemDisplayImageBinding per entry loaded through CoilUtil.
 * Tapping an image opens ImagePreviewActivity with that image's URL.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrito.jzjx.commonlib.databinding.ItemDisplayImageBinding
import com.selrito.jzjx.commonlib.ui.activity.ImagePreviewActivity
import com.selrito.jzjx.commonlib.utils.CoilUtil

class DisplayImageAdapter(val dataList: ArrayList<String>) :
    RecyclerView.Adapter<DisplayImageAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemDisplayImageBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // This indexes by holder.adapterPosition rather than the position argument. The URL read
        // here is the same one the click listener below passes on.
        val url = dataList[holder.adapterPosition]
        CoilUtil.loadImg(holder.binding.image, url)

        // The listener is set again on every bind, so a recycled view opens the URL it shows now.
        holder.binding.image.setOnClickListener {
            ImagePreviewActivity.start(holder.binding.image.rootView.context, url)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }


    inner class ViewHolder(val binding: ItemDisplayImageBinding) : RecyclerView.ViewHolder(binding.root)


}
