/*
 * Shows knowledge-point statistics as rows with alternating background colours, a percentage score
 * rate, a frequency column and an optional checkbox. The caller passes in the list; the adapter
 * keeps that same list and writes checkbox changes back into each record's isSelected flag. A
 * checkbox toggle first updates the record and then calls the selection listener with the row's
 * current position. A tap on the row calls the click listener. Either callback is skipped if no
 * listener was set.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.Adapter
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.server.AnalystatGradeknowledgeDataRecord
import com.selrito.jzjx.commonlib.databinding.ItemExamAnalysisKnowledgeBinding
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible

class ExamAnalysisKnowledgeAdapter(val dataList: ArrayList<AnalystatGradeknowledgeDataRecord>) : Adapter<ExamAnalysisKnowledgeAdapter.ViewHolder>() {


    /**
     * Nullable listeners: if nothing was registered, the ?.invoke calls below do nothing.
     */
    private var itemSelectedListener: ((Int) -> Unit)? = null

    private var itemClickListener: ((Int) -> Unit)? = null

    fun setOnItemSelectedChangeListener(l: (Int) -> Unit) {
        itemSelectedListener = l
    }
    fun setOnItemClickListener(l: (Int) -> Unit) {
        itemClickListener = l
    }


    inner class ViewHolder(val binding: ItemExamAnalysisKnowledgeBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemExamAnalysisKnowledgeBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val itemData = dataList[holder.adapterPosition]

        // Rows alternate by bind position: rows 0, 2 and 4 are white, and rows 1 and 3 use
        // light_gray.
        if (position % 2 == 0) {
            holder.binding.root.setBackgroundColor(Color.WHITE)
        } else {
            holder.binding.root.setBackgroundColor(holder.binding.root.context.getColor(R.color.light_gray))
        }

        holder.binding.title.text = itemData.knowledgeName

        // The average rate is a fraction scaled to a percentage with two decimals, so 0.8567
        // becomes "85.67%".
        holder.binding.rate.text = "${String.format("%.2f", itemData.scoreRateAvg * 100)}%"


        // Grade-level records show knowledgeFreq, with "-" when it is null or empty. Class-level
        // records always show frequency as it is.
        if (itemData.isCollegeRate) {
            //年级统计
            if (itemData.knowledgeFreq.isNullOrEmpty()){
                holder.binding.exam.text = "-"
            }else{
                holder.binding.exam.text = "${itemData.knowledgeFreq}"
            }
        } else {
            //班级统计
            holder.binding.exam.text = "${itemData.frequency}"
        }

        //多选时开启选择框
        if (itemData.isDisplayCheckBox){
            holder.binding.selectBtn.visible()
        }else{
            holder.binding.selectBtn.gone()
        }

        // The checked state is restored from the record on every bind, because a recycled holder
        // still shows the previous row's state.
        holder.binding.selectBtn.isCheckedNow = itemData.isSelected

        // The listener is replaced on each bind so that it captures this row's record. The new
        // value is stored in the shared list first, so the selection survives scrolling and is
        // already set when the listener reads it.
        holder.binding.selectBtn.setOnCheckedChangeListener {
            itemData.isSelected = it
            itemSelectedListener?.invoke(holder.adapterPosition)
        }

        holder.binding.root.setOnClickListener {
            itemClickListener?.invoke(holder.adapterPosition)
        }
        }


    override fun getItemCount() = dataList.size
}
