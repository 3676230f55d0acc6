/*
 * Binds practice records into rows that show the title, a button label and a time or progress line
 * chosen by the record's status, and the practice type label. Row and button clicks go to two
 * nullable lambdas, set through the setter methods. Each click passes the holder's adapter
 * position at click time, so the caller looks the record up in its own list. The nested
 * ItemDecoration puts a 10dp gap under each row.
 */
package com.selrito.jzjx.teacher.ui.adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrito.jzjx.commonlib.data.server.PracticeListDataRecord
import com.selrito.jzjx.commonlib.enums.PracticeType
import com.selrito.jzjx.commonlib.utils.DimenUtil
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.ItemPracticeCenterBinding

class PracticeCenterAdapter(private val dataList: List<PracticeListDataRecord>) :
    RecyclerView.Adapter<PracticeCenterAdapter.ViewHolder>() {
    inner class ViewHolder(val binding: ItemPracticeCenterBinding) :
        RecyclerView.ViewHolder(binding.root)

    private var onItemClick: ((position: Int) -> Unit)? = null  //点击

    private var onFbBtnClick: ((position: Int) -> Unit)? = null  //点击

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemPracticeCenterBinding.inflate(
            LayoutInflater.from(parent.context), parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Reads the record at the holder's adapter position, not at the position argument.
        val dataRecord: PracticeListDataRecord = dataList.get(holder.adapterPosition)
        holder.binding.title.text = dataRecord.title
        // A status outside 0 to 3 matches no branch, so fbBtn and timeTxt keep whatever text the
        // recycled row last showed.
        when (dataRecord.status) {
            0 -> {
                //步骤1：待发布
                holder.binding.fbBtn.setText(R.string.practicCenter_fb)
                // Clears the line so a recycled row does not keep the text of an earlier record.
                holder.binding.timeTxt.text = ""
            }
            1 -> {
                //步骤2：待提交
                if (dataRecord.isSubmit == "0") {
                    holder.binding.fbBtn.setText(R.string.practicCenter_bj)
                } else {
                    holder.binding.fbBtn.setText(R.string.hwk_check)
                }
                // Every dash in createTime becomes a dot, for example "1-2-3" shows as "1.2.3"
                // after the fixed prefix.
                holder.binding.timeTxt.text = "\u53d1\u5e03\u65f6\u95f4\uff1a" + dataRecord.createTime.replace("-", ".")
            }
            2 -> {
                //步骤3：待批改
                holder.binding.fbBtn.setText(R.string.hwk_check)
                // Shows the counts as submitted over total, for example 12 and 30 give "12/30"
                // after the prefix.
                holder.binding.timeTxt.text =
                    "\u5df2\u63d0\u4ea4\uff1a" + dataRecord.submittedStudents + "/" + dataRecord.totalStudent
            }
            3 -> {
                //步骤4：批改完成
                holder.binding.fbBtn.setText(R.string.practicCenter_ck)
                holder.binding.timeTxt.text = "\u6279\u6539\u7ed3\u675f"
            }
        }
        // Picks the first PracticeType whose id equals the record's type, and if none matches,
        // lxType keeps its previous text.
        val typeSelect =
            PracticeType.values().firstOrNull { dataRecord.type == it.id }
        if (typeSelect != null) {
            holder.binding.lxType.text = typeSelect.label
        }
        // Both listeners are set again on each bind and read the position only when clicked.
        holder.binding.root.setOnClickListener { onItemClick?.invoke(holder.adapterPosition) }
        holder.binding.fbBtn.setOnClickListener { onFbBtnClick?.invoke(holder.adapterPosition) }


    }

    fun setOnItemClickListener(l: (index: Int) -> Unit) {
        onItemClick = l
    }

    fun setOnFbBtnClickListener(l: (index: Int) -> Unit) {
        onFbBtnClick = l
    }

    class ItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Replaces the offsets set by super, leaving only a bottom gap.
            outRect.set(0, 0, 0, DimenUtil.dpToPx(parent.context, 10f))
        }

    }

}
