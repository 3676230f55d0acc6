/*
 * Lists class entries as numbered chips that can be selected, in one of two layouts chosen for the
 * whole list by flowType. Each bind writes the item's clsIndex from its position, and for TYPE_SP
 * also writes each child's parentClsIndex, so these fields follow list order. A tap clears the
 * currently selected item, marks the tapped one, rebinds both and calls onItemSelected. While
 * isInit is true, binding a selected item also fires the listener once, so the caller learns the
 * starting selection.
 */
package com.selrito.jzjx.teacher.ui.adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalrenex.lib.util.FormatUtil
import com.selrito.jzjx.commonlib.data.local.CreateClsData
import com.selrito.jzjx.commonlib.utils.DimenUtil
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.ItemLiveClsFlowEpBinding
import com.selrito.jzjx.teacher.databinding.ItemLiveClsFlowSpBinding

/**
 * getItemViewType returns flowType for every position, so all rows share one layout, and
 * onCreateViewHolder builds an EpHolder for any value other than TYPE_SP.
 */
class LiveClassFlowAdapter(val data: List<CreateClsData>, val flowType: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val TYPE_SP = 0
        const val TYPE_EP = 1
    }

    /**
     * Starts true and is set false the first time a selected item is bound, so the
     * starting-selection callback fires at most once while it stays false.
     */
    var isInit = true
    private var onItemSelected: ((data: CreateClsData) -> Unit)? = null

    inner class SpHolder(val binding: ItemLiveClsFlowSpBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class EpHolder(val binding: ItemLiveClsFlowEpBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_SP) {
            val binding =
                ItemLiveClsFlowSpBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            SpHolder(binding)
        } else {
            val binding =
                ItemLiveClsFlowEpBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            EpHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = data[holder.adapterPosition]
        when (holder.itemViewType) {
            TYPE_SP -> {
                holder as SpHolder
                // The index is rewritten on every bind. For example, the item at position 2 gets
                // clsIndex 2 and its label is built from 3.
                data.clsIndex = holder.adapterPosition
                // Every child gets the parent's list position, so a child can be matched back to
                // its parent entry.
                data.childList.forEach {
                    it.parentClsIndex = holder.adapterPosition
                }
                // The label uses a 1-based number: position 0 is formatted from 1.
                holder.binding.liveClsFlowTV.text = FormatUtil.numberStartZero(data.clsIndex + 1)

                if (data.isSelected) {
                    // Both the selected state and the text color are set in each branch, because
                    // holders are reused and a recycled row would otherwise keep the look of its
                    // last item.
                    holder.binding.liveClsFlowTV.isSelected = true
                    holder.binding.liveClsFlowTV.setTextColor(holder.itemView.context.getColor(R.color.white))
                } else {
                    holder.binding.liveClsFlowTV.isSelected = false
                    holder.binding.liveClsFlowTV.setTextColor(holder.itemView.context.getColor(R.color.text_black_101010))
                }
            }

            TYPE_EP -> {
                holder as EpHolder
                data.clsIndex = holder.adapterPosition
                // The label counts from 1, so position 1 shows "第2节".
                holder.binding.liveClsFlowTV.text = "第${data.clsIndex + 1}节"

                if (data.isSelected) {
                    holder.binding.liveClsFlowTV.isSelected = true
                    holder.binding.liveClsFlowTV.setTextColor(holder.itemView.context.getColor(R.color.white))
                } else {
                    holder.binding.liveClsFlowTV.isSelected = false
                    holder.binding.liveClsFlowTV.setTextColor(holder.itemView.context.getColor(R.color.text_black_101010))
                }
            }
        }

        if (isInit && data.isSelected) {
            isInit = false
            onItemSelected?.invoke(data)
        }

        holder.itemView.setOnClickListener {
            // Throws if no item is currently selected
            val selected = this.data.first { it.isSelected }
            // Tapping the item that is already selected returns early, with no rebind and no
            // callback.
            if (holder.adapterPosition == this.data.indexOf(selected)) {
                return@setOnClickListener
            }
            selected.isSelected = false
            // The old selection is rebound first so its highlight clears, then the tapped row is
            // rebound with the new one.
            notifyItemChanged(this.data.indexOf(selected))
            // Here data is the item bound to this holder, which shadows the list; this.data is the
            // list itself.
            data.isSelected = true
            notifyItemChanged(holder.adapterPosition)
            onItemSelected?.invoke(data)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        return flowType
    }

    fun setOnItemSelectedListener(l: ((data: CreateClsData) -> Unit)) {
        onItemSelected = l
    }

    class ItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // 6dp at the top and 6dp at the bottom, so neighboring chips end up 12dp apart.
            outRect.set(0, DimenUtil.dpToPx(parent.context, 6f), 0, DimenUtil.dpToPx(parent.context, 6f))
        }
    }
}
