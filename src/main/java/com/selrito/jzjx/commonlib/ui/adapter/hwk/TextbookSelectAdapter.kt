/*
 * Shows each textbook as a single line of text that joins its edition, grade, subject label and
 * name, and passes a tapped item to one listener that the owning screen sets.
 */
package com.selrito.jzjx.commonlib.ui.adapter.hwk

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jalrenex.lib.bean.resources.TextBookListItem
import com.jalrenex.lib.enums.EnumUtil
import com.selrito.jzjx.commonlib.databinding.ItemTextbookBinding
import com.selrito.jzjx.commonlib.ui.adapter.base.NotifyAdapter

class TextbookSelectAdapter : NotifyAdapter<TextBookListItem, TextbookSelectAdapter.Holder>() {

    /**
     * Stays null until setOnSelectedListener is called, so taps on rows before then do nothing.
     */
    private var onSelected: ((TextBookListItem) -> Unit)? = null

    inner class Holder(
            val binding: ItemTextbookBinding
    ) : RecyclerView.ViewHolder(binding.root)


    override fun onCreateItemHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = ItemTextbookBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
        )
        return Holder(binding)
    }


    override fun onBindItemHolder(holder: Holder, item: TextBookListItem) {
        val editionName = item.editionName
        val gradeName = item.gradeName
        val subjectEnums = EnumUtil.getSubject(item.subjectId)
        // A subject id that EnumUtil does not resolve gives an empty label, so the subject is
        // simply left out of the joined name.
        val subjectName = subjectEnums?.label ?: ""

        // The parts are joined with no separator, so edition "X", grade "Y", subject "Z" and name
        // "N" display as "XYZN".
        val textbookName = "$editionName$gradeName$subjectName${item.name}"

        holder.binding.textbookName.text = textbookName

        // The lambda captures the item from this bind, so a recycled row reports the item it was
        // last bound to.
        holder.itemView.setOnClickListener {
            onSelected?.invoke(item)
        }
    }


    fun setOnSelectedListener(l: ((TextBookListItem) -> Unit)) {
        onSelected = l
    }
}
