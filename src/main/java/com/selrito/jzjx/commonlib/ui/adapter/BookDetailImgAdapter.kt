/*
 * Shows a list of page images, one LocalBookDetailImageData per row, loading each image with Coil
 * behind a placeholder drawable. Taps are reported with both the row position and the bound item,
 * through an optional callback set by setOnPageClickListener.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import coil.ImageLoader
import coil.load

import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.LocalBookDetailImageData
import com.selrito.jzjx.commonlib.databinding.ItemBookDetailImgBinding

class BookDetailImgAdapter(val dataList: ArrayList<LocalBookDetailImageData>) :
    RecyclerView.Adapter<BookDetailImgAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ItemBookDetailImgBinding) :
        RecyclerView.ViewHolder(binding.root)

    private var imgLoader: ImageLoader? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        imgLoader = ImageLoader.Builder(recyclerView.context).build()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_IDLE -> {
                        imgLoader?.shutdown()
                    }

                    else -> {

                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    /**
     * Null until setOnPageClickListener runs, so page taps before then are dropped.
     */
    private var onPageClick: ((Int, LocalBookDetailImageData) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemBookDetailImgBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Reads the holder's current adapter position rather than the position argument to pick
        // the item.
        val item = dataList[holder.adapterPosition]
        // The placeholder shows until Coil finishes loading item.image, so a recycled row does not
        // keep showing the previous page in the meantime.
        holder.binding.imageView.load(item.image) {
            placeholder(R.drawable.shape_holder)
        }
        holder.itemView.setOnClickListener {
            // item is the object captured when the row was bound, while the position is read at
            // tap time.
            onPageClick?.invoke(holder.adapterPosition, item)
        }
    }


    override fun getItemCount(): Int = dataList.size

    /**
     * Replaces any earlier callback, so only one page listener is kept.
     */
    fun setOnPageClickListener(l: ((itemPosition: Int, data: LocalBookDetailImageData) -> Unit)) {
        this.onPageClick = l
    }


}
