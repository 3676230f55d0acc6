/*
 * Shows each BookCatalogueDataDetail in dataList as a row with a cover image and the book name,
 * and passes row taps to one optional callback as the row's adapter position. The adapter only
 * reads the caller's list, so changes to it need a matching RecyclerView notify call before they
 * show.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.selrito.jzjx.commonlib.data.server.BookCatalogueDataDetail
import com.selrito.jzjx.commonlib.databinding.ItemBookCatalogueBinding
import com.selrito.jzjx.commonlib.network.HttpConstants
import com.selrito.jzjx.commonlib.utils.CoilUtil

class BookCatalogueAdapter(val dataList: ArrayList<BookCatalogueDataDetail>): RecyclerView.Adapter<BookCatalogueAdapter.ViewHolder>() {

    /**
     * Null until setItemClickListener is called, so taps before that do nothing.
     */
    private var itemClickListener: ((position:Int)->Unit)? = null

    inner class ViewHolder(val binding: ItemBookCatalogueBinding): RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemBookCatalogueBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataList[holder.adapterPosition]
        CoilUtil.loadImg(holder.binding.imageView, HttpConstants.getBookImg(item.id, 1))
        holder.binding.nameView.text = item.name
        holder.binding.root.setOnClickListener {
            // The position is read at tap time, so it matches the row's current place even after
            // earlier inserts or removals.
            itemClickListener?.invoke(holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int = dataList.size

    fun setItemClickListener(l: ((position:Int)->Unit)){
        this.itemClickListener = l
    }
}
