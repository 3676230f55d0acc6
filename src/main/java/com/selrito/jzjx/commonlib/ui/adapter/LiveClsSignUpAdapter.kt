/*
 * Lists sign-up classes, binding each row's cover image through CoilUtil, its name and its start
 * time. Tapping a row passes the whole item to a callback set by setOnClsClickListener.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.selrito.jzjx.commonlib.data.server.LiveClsSignUpItem
import com.selrito.jzjx.commonlib.databinding.ItemLiveClsSignUpBinding
import com.selrito.jzjx.commonlib.utils.CoilUtil

class LiveClsSignUpAdapter(val data: List<LiveClsSignUpItem>) : RecyclerView.Adapter<LiveClsSignUpAdapter.ViewHolder>() {

    /**
     * Stays null until setOnClsClickListener is called. Taps before that do nothing because of the
     * safe call.
     */
    private var onClsClick: ((clsItem: LiveClsSignUpItem) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemLiveClsSignUpBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[holder.adapterPosition]
        CoilUtil.loadImg(holder.binding.itemClsImg, item.imgCover)
        holder.binding.itemClsName.setText(item.name)
        holder.binding.itemClsTime.setText(item.startTime)
        // The lambda keeps this bound item and reads the callback at tap time, so a later setter
        // call still applies to rows already shown.
        holder.itemView.setOnClickListener {
            onClsClick?.invoke(item)
        }
    }

    override fun getItemCount() = data.size

    fun setOnClsClickListener(l: (clsItem: LiveClsSignUpItem) -> Unit) {
        onClsClick = l
    }


    inner class ViewHolder(val binding: ItemLiveClsSignUpBinding) : RecyclerView.ViewHolder(binding.root)
}
