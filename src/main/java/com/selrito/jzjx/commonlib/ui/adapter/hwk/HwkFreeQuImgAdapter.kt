/*
 * Binds a list of strings to rows that each hold one image view, and loads each string as that
 * row's image source.
 */
package com.selrito.jzjx.commonlib.ui.adapter.hwk

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.selrito.jzjx.commonlib.databinding.ItemFreeQuImgBinding
import com.selrito.jzjx.commonlib.ui.adapter.base.NotifyAdapter

class HwkFreeQuImgAdapter : NotifyAdapter<String, HwkFreeQuImgAdapter.Holder>() {
    override fun onCreateItemHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(ItemFreeQuImgBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindItemHolder(holder: Holder, item: String) {
        holder.binding.freeQuImg.let {
            // The request is queued on Coil's shared loader with the row's image view as target,
            // so the view is filled asynchronously once loading finishes.
            Coil.imageLoader(it.context)
                .enqueue(ImageRequest.Builder(it.context).data(item).target(it).build())
        }
    }

    inner class Holder(val binding: ItemFreeQuImgBinding) : RecyclerView.ViewHolder(binding.root)
}
