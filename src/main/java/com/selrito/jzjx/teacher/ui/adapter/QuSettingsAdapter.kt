/*
 * Shows a list of Level or Subject entries as toggle buttons and tracks which ones are chosen.
 * Selection is kept in two places that are updated together: selectedArray, keyed by adapter
 * position, decides the selected look on each bind, and resultList holds the chosen items for
 * callers to read. A row tap flips both and rebinds that row. selectedItems preselects entries by
 * id and then rebinds every row. ItemDecoration adds space under each row.
 */
package com.selrito.jzjx.teacher.ui.adapter

import android.graphics.Color
import android.graphics.Rect
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalrenex.lib.enums.Level
import com.jalrenex.lib.enums.Subject
import com.selrito.jzjx.commonlib.utils.DimenUtil
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.ItemQuSettingsBinding
import java.util.ArrayList
import java.util.Arrays

class QuSettingsAdapter(private val data: List<Any>) :
    RecyclerView.Adapter<QuSettingsAdapter.ViewHolder>() {

    /**
     * Maps a position to whether it is selected; a position with no entry reads as unselected
     * through the false default.
     */
    private val selectedArray = SparseBooleanArray()
    /**
     * Holds the chosen items in the order they were picked, filled both by taps and by
     * selectedItems.
     */
    val resultList = ArrayList<Any>()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemQuSettingsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only Level and Subject set the label; an item of any other type gets no text set here.
        val item = data[holder.adapterPosition]
        when (item) {
            is Level -> {
                holder.binding.btnQuSettingsTv.text = item.label
            }
            is Subject -> {
                holder.binding.btnQuSettingsTv.text = item.label
            }
        }
        // Both branches set the selected state and the text colour, so a recycled view never keeps
        // the previous row's look.
        if (selectedArray.get(holder.adapterPosition, false)) {
            holder.binding.btnQuSettingsTv.isSelected = true
            holder.binding.btnQuSettingsTv.setTextColor(Color.WHITE)
        } else {
            holder.binding.btnQuSettingsTv.isSelected = false
            holder.binding.btnQuSettingsTv.setTextColor(holder.itemView.context.getColor(R.color.text_black_101010))
        }
        holder.itemView.setOnClickListener {
            // Reads the position when the tap happens. For example, the first tap on an unselected
            // row stores true and appends the item, and a second tap stores false and removes it.
            val selected = !selectedArray.get(holder.adapterPosition, false)
            selectedArray.put(holder.adapterPosition, selected)
            if (selected) {
                resultList.add(item)
            } else {
                resultList.remove(item)
            }
            // Rebinding just this row redraws its selected state and colour from selectedArray.
            notifyItemChanged(holder.adapterPosition)
            LogUtil.i("QuSettings", Arrays.toString(resultList.toTypedArray()))
        }
    }


    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Finds each given item's position by matching its id against data, then marks it selected and
     * appends it. The cast relies on data holding the same type as the item. If no id matches,
     * indexOfFirst returns -1 and that key is stored, which no row reads. Exceptions are logged,
     * not thrown.
     */
    fun selectedItems(vararg selectedItems: Any) {
        try {
            LogUtil.e("QuSettingsAdapter", "ParamSize:${selectedItems.size}")
            for ((_, item) in selectedItems.withIndex()) {
                if (item is Level) {
                    val index = (data as List<Level>).indexOfFirst { it.id == item.id }
                    selectedArray.put(index, true)
                    resultList.add(item)
                } else if (item is Subject) {
                    val index = (data as List<Subject>).indexOfFirst { it.id == item.id }
                    selectedArray.put(index, true)
                    resultList.add(item)
                }
            }



            // Every row is rebound because preselected positions can be anywhere in the list.
            notifyItemRangeChanged(0, itemCount)
        } catch (e: Exception) {
            LogUtil.e("QuSettingsAdapter", "$e")
        }
    }

    inner class ViewHolder(val binding: ItemQuSettingsBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * 底部每个Item有个20dp的margin
     */
    class ItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // Converts 20dp to pixels and uses it only as the bottom offset of every row.
            outRect.set(0, 0, 0, DimenUtil.dpToPx(parent.context, 20f))
        }
    }
}
