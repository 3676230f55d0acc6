/*
 * Binds each homework question item to a row that shows its numbered title, ID, difficulty label
 * and the question rendered in a web view, with a button to add or remove it from the cached
 * question bank. The web view starts at a stored or default height and grows once the page reports
 * its content height. The stored height is written back into the item and the row is rebound.
 * Whether the question is already in HwkCache.bankQuList decides the button's text, colour and
 * selected state, and the flag passed to the action listener. Row and web view clicks go to the
 * detail listener.
 */
package com.selrito.jzjx.commonlib.ui.adapter.hwk

import androidx.recyclerview.widget.RecyclerView
import com.jalrenex.lib.enums.EnumUtil
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.server.HwkAssignQuItem
import com.selrito.jzjx.commonlib.databinding.ItemHwkAssignQuBinding
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.ui.adapter.base.BaseBindingQuickAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseVBHolder
import com.selrito.jzjx.commonlib.utils.DimenUtil
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible

class HwkAssignQuAdapter2 : BaseBindingQuickAdapter<HwkAssignQuItem, ItemHwkAssignQuBinding>() {
    inner class Holder(val binding: ItemHwkAssignQuBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Set through setOnDetailListener; while it is null, clicks on the row and web view do
     * nothing.
     */
    private var onDetail: ((HwkAssignQuItem) -> Unit)? = null
    /**
     * The Boolean is true for an add request and false for a removal; while it is null, button
     * clicks do nothing.
     */
    private var onAction: ((Boolean, HwkAssignQuItem) -> Unit)? = null

    override fun convert(
        holder: BaseVBHolder<ItemHwkAssignQuBinding>,
        item: HwkAssignQuItem
    ) {
        // Numbering is 1-based from the adapter position, so the row at position 0 reads "1、"
        // followed by the type name.
        holder.binding.hwkQuTitle.text = "${holder.adapterPosition.inc()}、${item.typeName}"
        holder.binding.hwkQuID.text = item.hwkQuID.toString()
        // A null difficulty is looked up as 0.0.
        holder.binding.hwkQuDifficulty.text = EnumUtil.getDifficulty(item.difficulty ?: 0.0).label

        holder.binding.hwkQuWeb.loadHwkQu(item.hwkQuID, item.question ?: "", item.quHeight)
        // A quHeight of 0 means no height has been reported yet, so a 200dp placeholder is used;
        // otherwise the stored value is converted from dp.
        if (item.quHeight == 0) {
            holder.binding.hwkQuWeb.layoutParams.height =
                DimenUtil.dpToPx(holder.itemView.context, 200f)
        } else {
            holder.binding.hwkQuWeb.layoutParams.height =
                DimenUtil.dpToPx(holder.itemView.context, item.quHeight.toFloat())
        }
        // Grow the item to the content height reported once the page has rendered
        holder.binding.hwkQuWeb.setOnPageFinishListener { quId, max, min ->
            if (item.id == quId && item.quHeight < max) {
                // The height is only raised, never lowered, so a later smaller report cannot
                // shrink the row. The stored value is what the rebind below uses to size the web
                // view.
                item.quHeight = max
                notifyItemChanged(holder.adapterPosition)
            }
        }

        // Computed once per bind, so the button and the flag sent on click reflect the cache only
        // as of this bind.
        val added = HwkCache.bankQuList.any { it.hwkQuID == item.id }
        if (added) {
            holder.binding.hwkQuAction.run {
                text = "移除"
                isSelected = false
                setTextColor(holder.itemView.context.getColor(R.color.gray))
            }
        } else {
            holder.binding.hwkQuAction.run {
                text = "选入"
                isSelected = true
                setTextColor(holder.itemView.context.getColor(R.color.theme_color_old))
            }
        }
        holder.binding.hwkQuLabel.run {
            // Only isUsed == 1 shows the label; any other value hides it.
            if (item.isUsed == 1) visible() else gone()
        }

        holder.itemView.setOnClickListener {
            onDetail?.invoke(item)
        }
        holder.binding.hwkQuWeb.setOnViewClickListener {
            onDetail?.invoke(item)
        }
        holder.binding.hwkQuAction.setOnClickListener {
            // Sends !added, so an item not yet in the bank produces true. The cache is not changed
            // here; the button only updates when the row is rebound.
            onAction?.invoke(!added, item)
        }
    }

    fun setOnDetailListener(l: (HwkAssignQuItem) -> Unit) {
        this.onDetail = l
    }

    fun setOnActionListener(l: (Boolean, HwkAssignQuItem) -> Unit) {
        this.onAction = l
    }
}
