/*
 * Shows a book detail list that mixes header rows (cover, edition, subject, level and page count)
 * with indented chapter rows. Each item's type picks the row kind in getItemViewType,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder fills it by checking the
 * holder's class. Only chapter rows report taps, through an optional callback that receives the
 * adapter position.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.LocalBookDetailCatalogueData
import com.selrito.jzjx.commonlib.databinding.ItemBookDetailBaseInfoBinding
import com.selrito.jzjx.commonlib.databinding.ItemBookDetailCharacterBinding
import com.selrito.jzjx.commonlib.enums.Level
import com.selrito.jzjx.commonlib.enums.Subject
import com.selrito.jzjx.commonlib.network.HttpConstants
import com.selrito.jzjx.commonlib.utils.CoilUtil

class BookDetailCharacterAdapter(val dataList: ArrayList<LocalBookDetailCatalogueData>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class BaseInfoViewHolder(val binding: ItemBookDetailBaseInfoBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class CharacterViewHolder(val binding: ItemBookDetailCharacterBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Set by setOnItemClickListener; while it is null, chapter taps are ignored.
     */
    private var itemClickListener: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 1 is the book's base info header
        if (viewType == 1) {
            return BaseInfoViewHolder(
                ItemBookDetailBaseInfoBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            )
        }
        // Any type other than 1 falls through to here, so an unknown type still renders as a
        // chapter row.
        return CharacterViewHolder(
            ItemBookDetailCharacterBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dataList[holder.adapterPosition]
        if (holder is BaseInfoViewHolder) {
            // A header item without resBook returns early, leaving whatever text a recycled holder
            // last showed.
            val bean = item.resBook ?: return
            CoilUtil.loadImg(holder.binding.corverImg, HttpConstants.getBookImg(bean.id, 1))
            holder.binding.versionView.text = "版本：${bean.editionName}"
            // Subject and level ids are matched against the enums' ids; an id with no match shows
            // an empty label after the prefix.
            val subject = Subject.values().find { it.id == bean.subjectId }?.label ?: ""
            holder.binding.subjectView.text = "科目：${subject}"
            val level = Level.values().find { it.id == bean.levelId }?.label ?: ""
            holder.binding.levelView.text = "学段：${level}"
            holder.binding.characterCountView.text = "页码：共${bean.countImg}页"
        } else if (holder is CharacterViewHolder) {
            // Indent the chapter name by its rank
            var txt = ""
            val offset = item.rank
            if (offset >= 1) {
                // Adds four spaces per rank level, so rank 2 gives eight leading spaces, while
                // rank 0 or below gives none because the loop is skipped.
                for (index in 1..offset) {
                    txt += "    "
                }
            }
            holder.binding.characterName.text = "${txt}${item.chapterName}"
            // Both branches set a color because holders are recycled, and a row that is not reset
            // would keep the previous item's highlight.
            if (item.isHighlight) {
                holder.binding.characterName.setTextColor(
                    holder.binding.root.context.getColor(
                        R.color.theme_color
                    )
                )
            } else {
                holder.binding.characterName.setTextColor(
                    holder.binding.root.context.getColor(
                        R.color.text_color_gray
                    )
                )
            }
            holder.binding.root.setOnClickListener {
                // The position is read when the row is tapped, so it is the row's current index in
                // dataList, with header rows counted.
                itemClickListener?.invoke(holder.adapterPosition)
            }
        }

    }

    override fun getItemViewType(position: Int): Int {
        return dataList[position].type
    }

    override fun getItemCount(): Int = dataList.size

    fun setOnItemClickListener(l: ((Int) -> Unit)) {
        itemClickListener = l
    }


}
