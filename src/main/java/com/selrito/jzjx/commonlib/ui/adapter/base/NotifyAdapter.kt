/*
 * Keeps a list's items in the data list and swaps in a single empty-view row when data is empty
 * and isShowEmptyView is true. getItemCount and getItemViewType test that same condition: the
 * placeholder count comes from headData, and its type VIEW_TYPE_EMPTY makes onCreateViewHolder
 * build an EmptyHolder. Every other type is created by the subclass's onCreateItemHolder and bound
 * through onBindItemHolder with the item at the holder's position. Each add, remove and clear
 * method changes data first, then sends the matching RecyclerView notification.
 */
package com.selrito.jzjx.commonlib.ui.adapter.base

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.databinding.IEmptyBinding

@Deprecated(message = "use BaseBindingQuickAdapter instead")
abstract class NotifyAdapter<T, VH : RecyclerView.ViewHolder>
    : BaseAdapter() {
    companion object {
        /**
         * Negative, so it cannot clash with the default type 0 that onItemViewType returns.
         */
        val VIEW_TYPE_EMPTY = -1
    }

    val data = ArrayList<T>()
    var isShowEmptyView = false
    /**
     * Holds one element, so the empty state shows exactly one row.
     */
    private val headData: ArrayList<Int> = ArrayList()

    init {
        headData.add(VIEW_TYPE_EMPTY)
    }

    override fun getItemCount(): Int {
        // For example, empty data with the flag on gives 1, empty data with the flag off gives 0,
        // and three items give 3.
        return if (data.isEmpty() && isShowEmptyView) {
            headData.size
        } else data.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (data.isEmpty() && isShowEmptyView) {
            VIEW_TYPE_EMPTY
        } else {
            onItemViewType(position)
        }
    }

    /**
     * Returns RecyclerView's default type of 0 unless a subclass overrides it for more row types.
     */
    override fun onItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        // The flag is read only at attach time, so setting isShowEmptyView later leaves the grid's
        // span sizes unchanged.
        if (layoutManager is GridLayoutManager && isShowEmptyView) {
            val manager = layoutManager
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // The empty row spans all columns; other rows take one column each.
                    return if (getItemViewType(position) == VIEW_TYPE_EMPTY) {
                        manager.spanCount
                    } else 1
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_EMPTY) {
            val binding: IEmptyBinding =
                IEmptyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return EmptyHolder(binding)
        }
        return onCreateItemHolder(parent, viewType)
    }

    inner class EmptyHolder(val binding: IEmptyBinding) :
        RecyclerView.ViewHolder(
            binding.root
        )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        /**
         * The empty row has nothing to bind. Item rows are looked up by the holder's adapter
         * position, not by the position argument.
         */
        if (holder !is NotifyAdapter<*, *>.EmptyHolder) {
            onBindItemHolder(holder as VH, data[holder.getAdapterPosition()])
        }
    }

    fun addData(item: T?) {
        if (item == null) return
        data.add(item)
        notifyItemInserted(data.size - 1)
    }

    fun addData(index: Int, item: T?) {
        // A negative index or a null item is ignored. An index past the end makes add throw.
        if (index < 0 || item == null) return
        data.add(index, item)
        notifyItemInserted(index)
    }

    fun addData(newData: List<T>) {
        // The size before addAll is where the inserted range starts. For example, adding 2 items
        // to 3 notifies a range starting at 3 with a count of 2.
        val size = data.size
        data.addAll(newData)
        notifyItemRangeInserted(size, newData.size)
    }

    fun clearData() {
        data.clear()
        notifyDataSetChanged()
    }

    fun removeData(item: T?) {
        if (item == null) return
        val i = data.indexOf(item)
        // indexOf gives -1 for an item that is not in the list, and the position overload ignores
        // it.
        removeData(i)
    }

    fun removeData(position: Int) {
        // A negative position returns without changing anything.
        if (position < 0) return
        data.removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, data.size - 1 - position)
    }

    protected abstract fun onCreateItemHolder(
        parent: ViewGroup,
        viewType: Int
    ): VH

    protected abstract fun onBindItemHolder(holder: VH, item: T)

    /**
     * Finds the item by equality. A miss changes nothing and is logged only in debug builds.
     */
    fun notifyItemChanged(item: T?) {
        if (item == null) return
        val i = data.indexOf(item)
        if (i != -1) {
            notifyItemChanged(i)
        } else {
            if (ClientUtil.isDebug) {
                Log.e("NotifyAdapter", "No such item")
            }
        }
    }

    fun notifyAllItemChanged() {
        // Rebinds all item rows from 0 to data.size.
        notifyItemRangeChanged(0, data.size)
    }
}
