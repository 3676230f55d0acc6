/*
 * Lists practice submission records, one row per record, showing its name, submission time and, if
 * the record's isDisplayRate is set, its score rate. The adapter reads the caller's dataList
 * directly, so changes made to that list show only after a notify call.
 */
package com.selrito.jzjx.teacher.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrito.jzjx.commonlib.data.server.PracticeAnalysDetailRecord
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible
import com.selrito.jzjx.teacher.databinding.ItemPracticeAnalysisBinding

/**
 * 类  名：PracticeAnalysisAdapter
 * 功能描述：练习分析提交记录
 *
 */
class PracticeAnalysisAdapter(
    val dataList: ArrayList<PracticeAnalysDetailRecord>,

) : RecyclerView.Adapter<PracticeAnalysisAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ItemPracticeAnalysisBinding) :
        RecyclerView.ViewHolder(binding.root)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemPracticeAnalysisBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val practiceAnalysDetailRecord = dataList[holder.adapterPosition]
        // The rate view is shown or hidden on every bind, because a recycled holder may still
        // carry the previous record's visibility.
        if (practiceAnalysDetailRecord.isDisplayRate) {
            holder.binding.rate.visible()
            holder.binding.rate.text = practiceAnalysDetailRecord.scoreRate
        } else {
            holder.binding.rate.gone()
        }
        holder.binding.name.text = practiceAnalysDetailRecord.name
        holder.binding.time.text = practiceAnalysDetailRecord.submitTime
    }

    override fun getItemCount(): Int {
        // The count comes from dataList, so it must stay in step with the notify calls made after
        // that list changes.
        return dataList.size
    }
}
