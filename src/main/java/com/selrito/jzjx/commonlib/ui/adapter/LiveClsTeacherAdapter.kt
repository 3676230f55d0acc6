/*
 * Lists teachers through the ILiveClassTeacherData interface, so any implementation of it can fill
 * a row with a head image, name and description. Head images go through CoilUtil.loadHeadImg
 * rather than the plain image loader. A tap on a row hands its item to the callback from
 * setOnTchClickListener.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.selrito.jzjx.commonlib.data.local.ILiveClassTeacherData
import com.selrito.jzjx.commonlib.databinding.ItemLiveClsTeacherBinding
import com.selrito.jzjx.commonlib.utils.CoilUtil

class LiveClsTeacherAdapter(
    val data: List<ILiveClassTeacherData>
) : RecyclerView.Adapter<LiveClsTeacherAdapter.ViewHolder>() {

    /**
     * Null until the setter runs, so rows tapped before then do nothing.
     */
    private var onTchClick: ((tchItem: ILiveClassTeacherData) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemLiveClsTeacherBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[holder.adapterPosition]
        CoilUtil.loadHeadImg(holder.binding.clsTeacherHead, item.tchHead)
        holder.binding.clsTeacherName.setText(item.tchName)
        holder.binding.clsTeacherDesc.setText(item.tchDesc)
        // Each bind replaces the row's listener, so a recycled row reports the item it currently
        // shows.
        holder.itemView.setOnClickListener {
            onTchClick?.invoke(item)
        }
    }

    override fun getItemCount() = data.size

    fun setOnTchClickListener(l: (tchItem: ILiveClassTeacherData) -> Unit) {
        onTchClick = l
    }


    inner class ViewHolder(val binding: ItemLiveClsTeacherBinding) : RecyclerView.ViewHolder(binding.root)
}
