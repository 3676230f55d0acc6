/*
 * Lists exam questions with their score rates, each rendered in an embedded web view. The row
 * height is stored on the data item: it starts from the stored quHeight or a 200dp default. It
 * grows when the page reports a taller content height, which rebinds the row. Clicks on the row or
 * on the web view report the row position to one listener.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrito.jzjx.commonlib.data.server.AnalystatGradeQuestionPageDataRecord
import com.selrito.jzjx.commonlib.databinding.ItemExamAnalysisErrorBinding
import com.selrito.jzjx.commonlib.utils.DimenUtil
import com.selrito.jzjx.commonlib.utils.LogUtil

/**
 * The adapter writes to quHeight on these records, so the caller's list shares the measured
 * heights.
 */
class ExamAnalysisErrorAdapter(val dataList: ArrayList<AnalystatGradeQuestionPageDataRecord>) : RecyclerView.Adapter<ExamAnalysisErrorAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ItemExamAnalysisErrorBinding) : RecyclerView.ViewHolder(binding.root)

    private var onItemClickListener: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemExamAnalysisErrorBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataList[holder.adapterPosition]
        // The numbering starts at 1, so the row at position 0 shows "1".
        holder.binding.examNum.text = (holder.adapterPosition + 1).toString()
        holder.binding.quID.text = item.questionId.toString()
        
        // scoreRate is a fraction. For example, 0.8567 shows as 85.67% after the grade or class
        // label.
        holder.binding.scoreRate.text = if (item.isGradeData) {
            "年级得分率：${String.format("%.2f", item.scoreRate * 100)}%"
        } else {
            "班级得分率：${String.format("%.2f", item.scoreRate * 100)}%"
        }
        holder.binding.examTime.text = item.examDate
        holder.binding.examSource.text = "来源：${item.source}"
        holder.binding.webView.loadHwkQu(item.questionId, item.question, item.quHeight)

        // A stored height of 0 means the page has not been measured, so a 200dp placeholder is
        // used. A measured height is passed through dpToPx, so it is treated as dp.
        if (item.quHeight == 0) {
            holder.binding.webView.layoutParams.height = DimenUtil.dpToPx(holder.itemView.context, 200f)
        } else {
            holder.binding.webView.layoutParams.height = DimenUtil.dpToPx(holder.itemView.context, item.quHeight.toFloat())
        }

        // Grow the item once the question page reports a taller content height
        holder.binding.webView.setOnPageFinishListener { id, h, w ->
            if (item.questionId == id) {
                // Only a taller height is accepted. When the rebound row reloads and reports the
                // same height, the check fails, so the rebind does not repeat.
                if (h > item.quHeight) {
                    item.quHeight = h
                    notifyItemChanged(holder.adapterPosition)
                    LogUtil.i("ExamWebHeight", "ID -> $id height -> $h")
                }
            }
        }

        holder.binding.root.setOnClickListener {
            // Reports the position that was current when the row was bound.
            onItemClickListener?.invoke(position)
        }
        
        holder.binding.webView.setOnViewClickListener {
            onItemClickListener?.invoke(position)
        }
        
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    class ItemDecoration: RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // The 30 is applied as raw pixels below every item, with no dp conversion.
            outRect.set(0, 0, 0, 30)
        }
    }

    fun setOnItemClickListener(l: (Int) -> Unit) {
        onItemClickListener = l
    }

}
