/*
 * Shows a flat FilterData list as groups of selectable buttons. Rows with id -100 are group titles
 * and all other rows are buttons, and a row belongs to a group through a shared sort value. A tap
 * goes through selectItem, which changes isSelected in the shared list, refreshes the affected
 * rows, then notifies the listener. Callers read selections with the query methods and can replace
 * one group's buttons with updateDataBySort.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.FilterData
import com.selrito.jzjx.commonlib.databinding.ItemSelectBtnFilterContentBinding
import com.selrito.jzjx.commonlib.databinding.ItemSelectBtnFilterTitleBinding
import com.selrito.jzjx.commonlib.utils.DimenUtil

/**
 * The adapter keeps the caller's own list, so selection changes are visible outside it, and any
 * outside edit needs a matching notify call.
 */
class FilterAdapter(private val data: ArrayList<FilterData>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onSelectedStatusChangeListener: ((FilterData) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            TYPE_TITLE -> {
                val binding = ItemSelectBtnFilterTitleBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                return Title(binding)
            }

            TYPE_CONTENT -> {
                val binding = ItemSelectBtnFilterContentBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                return Content(binding)
            }

            else -> {
                val binding = ItemSelectBtnFilterTitleBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                return Title(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vData = data[holder.adapterPosition]
        when (holder.itemViewType) {
            TYPE_TITLE -> {
                val title = holder as Title
                title.binding.filterTitle.text = vData.name
            }

            TYPE_CONTENT -> {
                val content = holder as Content
                content.binding.filterContent.text = vData.name
                // Both branches set selection and text color, because a recycled holder keeps
                // whatever the previous row left on it.
                if (vData.isSelected) {
                    content.binding.filterContent.isSelected = true
                    content.binding.filterContent.setTextColor(content.itemView.context.getColor(R.color.white))
                } else {
                    content.binding.filterContent.isSelected = false
                    content.binding.filterContent.setTextColor(content.itemView.context.getColor(R.color.text_black_101010))
                }
                // The item comes from this bind, but the position is read from the holder at click
                // time, so the right row refreshes even if rows moved since binding.
                holder.itemView.setOnClickListener {
                    selectItem(
                        vData, holder.adapterPosition
                    )
                }
            }
        }
    }

    override fun getItemCount() = data.size
    /**
     * An id of -100 gives TYPE_TITLE and any other id gives TYPE_CONTENT. A bad index, such as the
     * -1 the decoration can pass for a detached view, throws inside the try and also yields
     * TYPE_TITLE.
     */
    override fun getItemViewType(position: Int) = try {
        val filterData = data[position].id
        if (filterData == -100) {
            TYPE_TITLE
        } else {
            TYPE_CONTENT
        }
    } catch (e: Exception) {
        TYPE_TITLE
    }

    /**
     * 选中item监听，选中item后的操作
     */
    private fun selectItem(selectData: FilterData, position: Int) {
        // In single-select, tapping the selected button returns early without calling the
        // listener. Otherwise the first selected row of the same group is cleared and refreshed
        // before the tapped one is marked.
        if (!selectData.multiSelect) {
            val isSelected = selectData.isSelected
            if (isSelected) {
                return
            }
            val lastSelectPosition = data.indexOfFirst { it.sort == selectData.sort && it.isSelected }
            if (lastSelectPosition > -1) {
                data[lastSelectPosition].isSelected = false
                notifyItemChanged(lastSelectPosition)
            }
            selectData.isSelected = true
            notifyItemChanged(position)
        } else {
            // Multi-select toggles the tapped item, so a tap can also unselect it.
            selectData.isSelected = !selectData.isSelected
            notifyItemChanged(position)
        }

        // Runs after the list and rows are updated, so the item's isSelected already holds its new
        // value.
        onSelectedStatusChangeListener?.invoke(selectData)

    }

    inner class Title(val binding: ItemSelectBtnFilterTitleBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class Content(val binding: ItemSelectBtnFilterContentBinding) :
        RecyclerView.ViewHolder(binding.root)

    fun setOnSelectStatusChangedListener(listener: (FilterData) -> Unit) {
        onSelectedStatusChangeListener = listener
    }

    companion object {
        const val TYPE_TITLE = 0
        const val TYPE_CONTENT = 1
    }

    /**
     * Title rows are skipped, and the result is null if no button in the group is selected.
     */
    fun getSelectedDataBySort(sortType: Int): FilterData? {
        return data.firstOrNull { it.sort == sortType && it.isSelected && it.id != -100 }
    }

    fun getSelectedDataListBySort(sortType: Int): List<FilterData> {
        return data.filter { it.sort == sortType && it.isSelected && it.id != -100 }
    }

    /**
     * Example: a title at index 3 is followed by two buttons of its group. Both are removed, rows
     * 4 to 5 are reported removed, and list is inserted at index 4. The removed range assumes the
     * buttons sit right after their title. With no matching title, list is appended at the end.
     */
    fun updateDataBySort(sortType: Int, list: List<FilterData>) {
        val titleIndex = data.indexOfFirst { it.sort == sortType && it.id == -100 }
        var lastItemIndex = titleIndex
        if(titleIndex != -1){
            val dataToClearCount = data.count { it.sort == sortType && it.id != -100 }
            if(dataToClearCount > 0){
                data.removeAll { it.sort == sortType && it.id != -100 }
                notifyItemRangeRemoved(titleIndex + 1, dataToClearCount)
            }
        }else{
            lastItemIndex = data.size - 1
        }
        data.addAll(++ lastItemIndex, list)
        notifyItemRangeInserted(lastItemIndex, list.size)
    }

    fun getResult(): ArrayList<FilterData> {
        val r = arrayListOf<FilterData>()
        val groups = data.filter { it.id == -100 }

        for (group in groups) {
            val groupData = data.filter { it.id != -100 && it.sort == group.sort && it.isSelected }
            // A group with a selected item whose id is -200 adds nothing. Otherwise all its
            // selected buttons are added in list order.
            val hasAll = groupData.any { it.id == -200 }
            if (hasAll) {
                continue
            }
            r.addAll(groupData)
        }

        return r
    }

    /**
     * Titles get 12dp left and 6dp bottom, and buttons get 6dp left, right and bottom. With no
     * adapter, no branch matches and the offsets from super stay.
     */
    class ItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // The adapter position decides the row type, so offsets follow the right row after
            // scrolling too.
            val index = parent.getChildAdapterPosition(view)
            val viewType = parent.adapter?.getItemViewType(index)
            when (viewType) {
                TYPE_TITLE -> {
                    outRect.set(
                        DimenUtil.dpToPx(parent.context, 12f),//左
                        0,//上
                        0,//右
                        DimenUtil.dpToPx(parent.context, 6f)
                    )//下
                }

                TYPE_CONTENT -> {
                    outRect.set(
                        DimenUtil.dpToPx(parent.context, 6f),//左
                        0,//上
                        DimenUtil.dpToPx(parent.context, 6f),//右
                        DimenUtil.dpToPx(parent.context, 6f)
                    )//下
                }
            }
        }

    }
}
