/*
 * Shows knowledge points and their score rates as alternately shaded list rows, built and bound
 * through the NotifyAdapter hooks. An item whose knowledgeName is "title" is drawn as a header row
 * with fixed column labels in place of its own values.
 */
package com.selrito.jzjx.commonlib.ui.adapter.hwk

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalrenex.lib.bean.qa.HwkAnalysisKnowLedge
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.ItemHwkAnalysisKnowledgeBinding
import com.selrito.jzjx.commonlib.ui.adapter.base.NotifyAdapter

/**
 * @Description : 作业详情—>classAnalysis ——> 知识点得分率
 */
class HwkAnalysisKnowledgeAdapter :
    NotifyAdapter<HwkAnalysisKnowLedge, HwkAnalysisKnowledgeAdapter.Holder>() {


    override fun onCreateItemHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(
            ItemHwkAnalysisKnowledgeBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

    override fun onBindItemHolder(holder: Holder, item: HwkAnalysisKnowLedge) {
        // The colour is chosen on every bind because it depends on the position, not the item.
        // Positions 0, 2 and 4 get gray_bg, and 1 and 3 stay transparent.
        holder.itemView.setBackgroundColor(
            when (holder.adapterPosition % 2) {
                0 -> holder.itemView.context.getColor(R.color.gray_bg)
                else -> Color.TRANSPARENT
            }
        )

        // "title" is a marker value. Any item carrying it becomes the header row, whatever its
        // scoreRate holds.
        if (item.knowledgeName == "title") {
            holder.binding.knowledgeName.text = "知识点"
            holder.binding.knowledgeRate.text = "得分率"
        } else {
            holder.binding.knowledgeName.text = item.knowledgeName
            // scoreRate is shown exactly as supplied, with no formatting added here.
            holder.binding.knowledgeRate.text = item.scoreRate
        }

    }

    inner class Holder(val binding: ItemHwkAnalysisKnowledgeBinding) :
        RecyclerView.ViewHolder(binding.root)


}
