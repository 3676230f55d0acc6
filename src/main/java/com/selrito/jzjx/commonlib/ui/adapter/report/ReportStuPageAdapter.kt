/*
 * Shows one page per student paper, and each page holds a vertical pager of ReportPaperPageAdapter
 * pages built from that paper's answer sheet URLs. setData replaces the list wholesale, while
 * setNewUrl marks one paper and refreshes only its position. A paper shows its images only when
 * its URL is non-blank and it is marked. A blank URL shows the empty view instead.
 */
package com.selrito.jzjx.commonlib.ui.adapter.report

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.selrito.jzjx.commonlib.data.server.report.ReportStuPaperData
import com.selrito.jzjx.commonlib.databinding.IShitPaperPagerBinding
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible

class ReportStuPageAdapter : RecyclerView.Adapter<ReportStuPageAdapter.Holder>() {

    inner class Holder(val binding: IShitPaperPagerBinding) : RecyclerView.ViewHolder(binding.root)

    val paperData = mutableListOf<ReportStuPaperData>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): Holder = Holder(IShitPaperPagerBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.shitPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        /**
         * The holder may be recycled, so the previous inner adapter is detached and a fresh one is
         * built on every bind.
         */
        holder.binding.shitPager.adapter = null
        val adapter = ReportPaperPageAdapter()
        if (!paperData[position].answerSheetUrl.isNullOrBlank()) {
            holder.binding.shitPaperEmpty.gone()
            if (paperData[position].isMarked) {
                // Page urls are separated by a full-width comma
                adapter.setData(paperData[position].answerSheetUrl?.split("，"))
                holder.binding.shitPager.adapter = adapter
            }
        } else {
            // The empty view is made visible here and hidden again when a URL is present.
            holder.binding.shitPaperEmpty.visible()
        }
    }

    override fun getItemCount(): Int = paperData.size

    fun setData(data: List<ReportStuPaperData>) {
        paperData.clear()
        paperData.addAll(data)
        notifyDataSetChanged()
    }

    fun setNewUrl(position: Int, urls: String?) {
        // A blank urls argument keeps the existing URL and only sets isMarked, so a paper that
        // already has a URL becomes displayable on its next bind.
        if (!urls.isNullOrBlank()) paperData[position] = paperData[position].copy(answerSheetUrl = urls, isMarked = true)
        else paperData[position] = paperData[position].copy(isMarked = true)
        notifyItemChanged(position)
    }
}
