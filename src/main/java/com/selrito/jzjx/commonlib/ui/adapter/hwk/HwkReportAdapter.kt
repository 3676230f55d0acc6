/*
 * Lists a homework report of section titles and question items, using each item's sectionType as
 * its view type. Question rows show a score badge whose background compares the student's score
 * with the full score. Title rows are numbered by their order among titles. Taps on question rows
 * go to an optional listener.
 */
package com.selrito.jzjx.commonlib.ui.adapter.hwk

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.blankj.utilcode.util.SpanUtils
import com.jalrenex.lib.bean.qa.IHwkReportSection
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.ItemHwkReportSectionContentBinding
import com.selrito.jzjx.commonlib.databinding.ItemHwkReportSectionTitleBinding
import com.selrito.jzjx.commonlib.ui.adapter.base.NotifyAdapter
import java.text.NumberFormat

class HwkReportAdapter : NotifyAdapter<IHwkReportSection, ViewHolder>() {
    /**
     * Stays null until setOnItemClickListener is called, so earlier clicks do nothing.
     */
    private var onItemClick: ((IHwkReportSection) -> Unit)? = null

    fun setOnItemClickListener(l: (IHwkReportSection) -> Unit) {
        onItemClick = l
    }

    // section type 1 is a question, 0 is a section title
    override fun onCreateItemHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == 1) {
            Content(
                ItemHwkReportSectionContentBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        } else {
            Title(
                ItemHwkReportSectionTitleBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
    }

    override fun onBindItemHolder(holder: ViewHolder, item: IHwkReportSection) {
        when (holder.itemViewType) {
            1 -> {
                holder as Content
                // A score of zero gets the no background and a full score gets the yes one. Any
                // other score, partial or negative, gets mid; for example, 2.5 of 5.0 gives mid.
                val bgId = if (item.stuScore == 0.0) {
                    R.drawable.shape_hwk_report_correct_no
                } else if (item.stuScore == item.quScore) {
                    R.drawable.shape_hwk_report_correct_yes
                } else {
                    R.drawable.shape_hwk_report_correct_mid
                }
                holder.binding.hwkReportScore.setBackgroundResource(bgId)
                // A negative score shows as "--". The default-locale NumberFormat drops a zero
                // fraction, so 5.0 prints as 5.
                val score =
                    if (item.stuScore < 0) "--" else NumberFormat.getInstance().format(item.stuScore)
                // SpanUtils styles only the preceding append, so just the student's score is black
                // at 16sp. For 2.5 of 5.0 the text reads 2.5/5.
                SpanUtils.with(holder.binding.hwkReportScore)
                    .append(score)
                    .setForegroundColor(holder.itemView.context.getColor(R.color.text_black_101010))
                    .setFontSize(16, true)
                    .append("/")
                    .append(NumberFormat.getInstance().format(item.quScore))
                    .create()
                holder.binding.hwkReportOrder.text = item.quOrder.toString()
            }

            0 -> {
                holder as Title
                // Numbers the item by its 1-based position among title items, so the third title
                // becomes "3.name". indexOf returns the first equal entry.
                val name = "${
                    data.filter { it.sectionType == 0 }
                        .indexOf(item) + 1
                }.${item.sectionName}"
                holder.binding.hwkReportTitle.text = name
            }
        }
        // The view type is checked at click time, so title rows ignore taps.
        holder.itemView.setOnClickListener {
            if (holder.itemViewType == 1) {
                onItemClick?.invoke(item)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return data[position].sectionType
    }

    inner class Title(val binding: ItemHwkReportSectionTitleBinding) :
        ViewHolder(binding.root)

    inner class Content(val binding: ItemHwkReportSectionContentBinding) :
        ViewHolder(binding.root)

}
