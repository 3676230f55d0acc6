/*
 * Creates rows from the video item layout, with the row count tied to the size of a private list
 * of views kept inside the adapter.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.selrito.jzjx.commonlib.databinding.ItemLiveClsVideoBinding

class LiveClsVideoAdapter : RecyclerView.Adapter<LiveClsVideoAdapter.Holder>() {

    /**
     * Only this list's size reaches RecyclerView, through getItemCount.
     */
    private val dataList = ArrayList<View>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = ItemLiveClsVideoBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {

    }

    override fun getItemCount() = dataList.size

    fun addVideo(view: View) {
    }

    inner class Holder(val binding: ItemLiveClsVideoBinding) : RecyclerView.ViewHolder(binding.root)


}
