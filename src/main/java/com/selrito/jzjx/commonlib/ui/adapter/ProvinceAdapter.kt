/*
 * Shows a list of provinces in which one row carries a visible mark, tracked by position in a
 * SparseBooleanArray. The constructor marks the first province whose value is "common", or
 * position 0 if there is none. The first time the marked row is bound, the selection callback
 * fires for it once, guarded by isFirst. After that, each tap unmarks the previous row, marks the
 * tapped one, refreshes both and calls the callback. The listener has to be set before that first
 * bind, or the initial callback is missed.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrito.jzjx.commonlib.data.server.Province
import com.selrito.jzjx.commonlib.databinding.ItemProvinceBinding
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible

class ProvinceAdapter(private val provinces: List<Province>) :
    RecyclerView.Adapter<ProvinceAdapter.ViewHolder>() {

    private var selectedListener: ((Province) -> Unit)? = null

    /**
     * 记录选中的 position
     */
    private val selectedArray: SparseBooleanArray = SparseBooleanArray()

    /**
     * 是否有未处理完的选中状态，有则只调用选中回调一次
     */
    private var isFirst = true

    init {
        val index = provinces.indexOfFirst { it.value == "common" }
        // With an empty list, position 0 is still marked, but no row ever binds it, so the initial
        // callback never fires.
        if (index != -1) selectedArray.put(index, true)
        else selectedArray.put(0, true)
    }

    inner class ViewHolder(val binding: ItemProvinceBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemProvinceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = provinces[holder.adapterPosition]
        holder.binding.provinceTv.text = item.label
        if (selectedArray.get(holder.adapterPosition, false)) holder.binding.provinceMark.visible()
        else holder.binding.provinceMark.gone()
        // isFirst is cleared only when the marked row itself binds, so a preselected row further
        // down fires the callback when it first scrolls into view.
        if (isFirst && selectedArray.get(holder.adapterPosition, false)) {
            isFirst = false
            selectedListener?.invoke(item)
        }
        holder.itemView.setOnClickListener {
            // 恢复上一个选中项
            run {
                // The scan keeps the last key whose value is true, because entries set to false
                // stay in the array. For example, after selecting 0 and then 3, the entries are
                // 0→false and 3→true, which gives index 3.
                var index = -1
                val size = selectedArray.size()
                if (size > 0) {
                    for (i in 0 until size) {
                        val key = selectedArray.keyAt(i)
                        val value = selectedArray.valueAt(i)
                        if (value) index = key
                    }
                }
                selectedArray.put(index, false)
                notifyItemChanged(index)
            }
            // 本次选中项设置标记为选中
            run {
                // Tapping the already marked row unmarks and remarks the same position, and it
                // still calls the listener.
                selectedArray.put(holder.adapterPosition, true)
                notifyItemChanged(holder.adapterPosition)
            }

            selectedListener?.invoke(item)
        }
    }

    override fun getItemCount(): Int = provinces.size

    fun setOnSelectedListener(l: (Province) -> Unit) {
        selectedListener = l
    }
}
