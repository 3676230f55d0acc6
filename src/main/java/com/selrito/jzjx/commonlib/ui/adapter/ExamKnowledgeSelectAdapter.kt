/*
 * Lists knowledge-point records, each row showing a name, a two-decimal percentage score rate and
 * a selected count. Tapping a row passes its current adapter position to a single optional click
 * listener. The records are read straight from the list given to the constructor, so a change made
 * to that list by the caller shows up on the next bind.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.Adapter
import com.selrito.jzjx.commonlib.data.server.AnalystatGradeknowledgeDataRecord
import com.selrito.jzjx.commonlib.databinding.ItemExamKnowledgeSelectBinding

@SuppressLint("NotifyDataSetChanged")
class ExamKnowledgeSelectAdapter (val dataList:ArrayList<AnalystatGradeknowledgeDataRecord>) : Adapter<ExamKnowledgeSelectAdapter.ViewHolder>() {


    private var onItemClickListener: ((Int)->Unit)? = null

    fun setOnItemClickListener(l:(Int)->Unit){
        onItemClickListener = l
    }

    inner class ViewHolder(val binding:ItemExamKnowledgeSelectBinding) :RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemExamKnowledgeSelectBinding.inflate(LayoutInflater.from(parent.context),parent,false))
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemData = dataList[holder.adapterPosition]

        holder.binding.nameView.text = itemData.knowledgeName

        // The rate is scaled by 100 and formatted to two decimals, so 0.5 is shown as "50.00%".
        holder.binding.rateView.text = "${String.format("%.2f", itemData.scoreRateAvg * 100)}%"

        holder.binding.countView.text = "${itemData.selectedCount}"

        // The position is read when the click happens, not at bind time, so the reported index
        // still matches the row if items were moved after it was bound.
        holder.itemView.setOnClickListener {
            onItemClickListener?.invoke(holder.adapterPosition)
        }
    }

    override fun getItemCount() = dataList.size
}
