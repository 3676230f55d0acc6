/*
 * Shows each student's name and score in a 70dp by 40dp cell. The text and background colors of
 * the cell depend on checkStatus. A negative score shows as blank, and whole scores drop their
 * trailing ".0". A click passes the holder's current adapter position to the single listener set
 * by setOnItemClickListener.
 */
package com.selrito.jzjx.teacher.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrito.jzjx.commonlib.data.server.PracticeStudent
import com.selrito.jzjx.commonlib.utils.DimenUtil
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.ItemPracticeMarkStudentBinding

class PracticeMarkStudentAdapter(val dataList: ArrayList<PracticeStudent>) :
    RecyclerView.Adapter<PracticeMarkStudentAdapter.ViewHolder>() {
    inner class ViewHolder(val binding: ItemPracticeMarkStudentBinding) :
        RecyclerView.ViewHolder(binding.root)

    private var itemClickListener: ((position: Int) -> Unit)? = null  //点击
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemPracticeMarkStudentBinding.inflate(
            LayoutInflater.from(parent.context), parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val practiceStudent: PracticeStudent = dataList.get(holder.adapterPosition)
        holder.binding.studentName.text = practiceStudent.name
        // A negative score counts as having no score and leaves the field empty.
        if (practiceStudent.score >= 0.0) {
            var scoreStr = practiceStudent.score.toString()
            // Only values whose text ends in ".0" are trimmed, so 90.0 becomes "90", while 7.5 and
            // 1.0E7 are shown unchanged.
            if (scoreStr.endsWith(".0")) {
                scoreStr = scoreStr.replace(".0", "")
            }
            holder.binding.studentScore.text = scoreStr
        } else {
            holder.binding.studentScore.text = ""
        }
        // Each branch of the when below assigns both colors, and the else branch makes that
        // assignment complete.
        val txtColor: Int
        val bgColor: Int
        // Status 1 gets the theme text on the finish background, and 2 gets the doing colors. Any
        // other value, including 0 or a negative, gets the undo colors.
        when (practiceStudent.checkStatus) {
            1 -> {
                txtColor = holder.binding.root.context.getColor(R.color.theme_color)
                bgColor = holder.binding.root.context.getColor(R.color.practice_mark_bg_finish)
            }
            2 -> {
                txtColor = holder.binding.root.context.getColor(R.color.practice_mark_txt_doing)
                bgColor = holder.binding.root.context.getColor(R.color.practice_mark_bg_doing)
            }
            else -> {
                txtColor = holder.binding.root.context.getColor(R.color.practice_mark_txt_undo)
                bgColor = holder.binding.root.context.getColor(R.color.practice_mark_bg_undo)
            }
        }
        holder.binding.studentName.setTextColor(txtColor)
        holder.binding.studentScore.setTextColor(txtColor)
        holder.binding.root.setBackgroundColor(bgColor)
        // Reads the position when clicked, not when bound.
        holder.binding.root.setOnClickListener {
            itemClickListener?.invoke(
                holder.adapterPosition
            )
        }

        // These sizes also pass a pixel count from dpToPx to a setter that takes sp.
        holder.binding.studentName.textSize=DimenUtil.dpToPx(holder.binding.root.context, 6f).toFloat()
        holder.binding.studentScore.textSize=DimenUtil.dpToPx(holder.binding.root.context, 6f).toFloat()

        //动态修改尺寸
        val params = holder.binding.root.layoutParams
        // Overrides the XML size of the row to 70dp wide and 40dp high on every bind.
        params.width = DimenUtil.dpToPx(holder.binding.root.context, 70f)
        params.height= DimenUtil.dpToPx(holder.binding.root.context, 40f)
    }

    fun setOnItemClickListener(l: (position: Int) -> Unit) {
        itemClickListener = l
    }
}
