/*
 * Draws practice-check rows of three kinds: tag headers, student entries with an avatar, and
 * dividers, each chosen from the item's type. A tap on a tag header flips the item's display flag,
 * turns the arrow and reports the position through toggleTagClick. A tap anywhere on a student row
 * reports its position through onStudentClick. Both handlers are optional fields set by the public
 * setters, so taps before registration do nothing. Divider rows are created but bound with no
 * data.
 */
package com.selrito.jzjx.teacher.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator

import androidx.recyclerview.widget.RecyclerView

import com.selrito.jzjx.commonlib.data.local.LocalPracticeStudentData
import com.selrito.jzjx.commonlib.utils.CoilUtil
import com.selrito.jzjx.teacher.databinding.ItemPracticePublishLineBinding
import com.selrito.jzjx.teacher.databinding.ItemPracticePublishTagBinding
import com.selrito.jzjx.teacher.databinding.ItemPracticeStudentCheckBinding

import java.util.ArrayList

class PracticeStudentCheckAdapter(
    val dataList: ArrayList<LocalPracticeStudentData>
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Called with the tapped student's adapter position, read when the tap happens rather than
     * when the row was bound.
     */
    private var onStudentClick: ((position: Int) -> Unit)? = null
    private var toggleTagClick: ((position: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            LocalPracticeStudentData.TYPE_STUDENT -> {
                StudentViewHolder(ItemPracticeStudentCheckBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }
            LocalPracticeStudentData.TYPE_TAG -> {
                // Tag headers reuse the publish screen's class-tag layout, but their label is
                // filled from data.student.name.
                TAGViewHolder(ItemPracticePublishTagBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }
            else -> {
                LineViewHolder(ItemPracticePublishLineBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Uses holder.adapterPosition rather than the position parameter to look up the item.
        val data = dataList[holder.adapterPosition]
        when(holder){
            is TAGViewHolder -> {
                holder.binding.className.text = data.student.name
                holder.binding.tagBtn.setOnClickListener {
                    // The flag flips before toggleTagClick fires, so the listener reads the new
                    // display value. The arrow then animates to the same state.
                    data.display = !data.display
                    toggleTagClick?.invoke(holder.adapterPosition)
                    holder.binding.tagBtn.setExpendArrowAnimate(data.display)
                }
                // Runs on every bind so a recycled header view shows this item's arrow angle: 0
                // degrees when displayed, 180 when not.
                holder.binding.tagBtn.setExpendArrowAnimate(data.display)
            }
            is StudentViewHolder -> {
                holder.binding.name.text = data.student.name
                // The avatar is loaded on every bind, so a recycled row shows this student's
                // picture, not the previous occupant's.
                CoilUtil.loadHeadImg(holder.binding.image,data.student.avatar)
                holder.binding.root.setOnClickListener {
                    onStudentClick?.invoke(holder.adapterPosition)
                }
            }
            else -> {}
        }
    }

    /**
     * The arrow turns to 0 degrees for expanded and 180 for collapsed, at a constant speed over
     * 200 ms.
     */
    private fun View.setExpendArrowAnimate(isExpend: Boolean){
        this.animate()
            .rotation(if (isExpend) 0f else 180f)
            .setInterpolator(LinearInterpolator())
            .setDuration(200)
            .start()
    }

    override fun getItemViewType(position: Int): Int {
        // The item's type decides which holder onCreateViewHolder builds. Any value other than
        // student or tag gives a divider.
        return dataList[position].type
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun setOnToggleTagClickListener(l: (position: Int) -> Unit) {
        this.toggleTagClick = l
    }

    fun setOnStudentClickListener(l: (position: Int) -> Unit) {
        this.onStudentClick = l
    }

    inner class StudentViewHolder(val binding: ItemPracticeStudentCheckBinding)
        :RecyclerView.ViewHolder(binding.root)

    inner class TAGViewHolder(val binding: ItemPracticePublishTagBinding)
        :RecyclerView.ViewHolder(binding.root)

    inner class LineViewHolder(val binding: ItemPracticePublishLineBinding)
        :RecyclerView.ViewHolder(binding.root)
}
