/*
 * Lists ExamAnalyMastered entries, one line of text per entry, built from its name, localName and
 * percentage score rate. The nested ItemDecoration gives every row the same fixed spacing when it
 * is attached to the RecyclerView. The adapter has no listeners and no state other than the list
 * passed in.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.Adapter
import com.selrito.jzjx.commonlib.data.local.ExamAnalyMastered
import com.selrito.jzjx.commonlib.databinding.ItemExamKnowledgeRateBinding

class ExamKnowledgeRateAdapter(val dataList: ArrayList<ExamAnalyMastered>) :
    Adapter<ExamKnowledgeRateAdapter.ViewHolder>() {

    class ItemDecoration: RecyclerView.ItemDecoration(){
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // These offsets are raw pixels, not dp: 2 px left and right, 4 px top and bottom, on
            // every item whatever its position.
            outRect.set(2,4,2,4)
        }
    }

    inner class ViewHolder(val binding: ItemExamKnowledgeRateBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemExamKnowledgeRateBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemData = dataList[holder.adapterPosition]
        // The parts are joined with no separator. For example, name "A", localName "B" and rate
        // 0.5 give "AB50.00%".
        holder.binding.clsRate.text =
            itemData.name + itemData.localName + "${String.format("%.2f", itemData.scoreRateAvg * 100)}%"
    }

    override fun getItemCount() = dataList.size


}
