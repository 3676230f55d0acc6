/*
 * Shows one flat list that mixes class headers, student checkbox rows and divider rows, and picks
 * each row's layout from the item's dataType. Tapping a class header flips that item's display
 * flag, turns the arrow and reports the position. Student rows report each checkbox change with
 * the position and the new state. Both callbacks live in nullable fields set by the two public
 * setters, so events that happen before a setter is called are dropped.
 */
package com.selrito.jzjx.teacher.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator

import androidx.recyclerview.widget.RecyclerView

import com.selrito.jzjx.commonlib.data.local.LocalPublishStudentData
import com.selrito.jzjx.teacher.databinding.ItemPracticePublishCheckboxBinding
import com.selrito.jzjx.teacher.databinding.ItemPracticePublishLineBinding
import com.selrito.jzjx.teacher.databinding.ItemPracticePublishTagBinding

import java.util.ArrayList

class PracticePublishCheckboxStudentAdapter(
    val dataList: ArrayList<LocalPublishStudentData>
):RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives a student row's adapter position and its new checked state. It stays null until
     * setOnCheckedChangeListener is called.
     */
    private var onItemClick:((position:Int,isChecked:Boolean)->Unit)? = null
    /**
     * Receives the header's position after its display flag has been flipped.
     */
    private var toggleStudentClick:((position: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            LocalPublishStudentData.DATA_TYPE_STUDENT -> {
                StudentViewHolder(ItemPracticePublishCheckboxBinding.inflate(LayoutInflater.from(parent.context),parent,false))
            }
            LocalPublishStudentData.DATA_TYPE_CLASS -> {
                ClassViewHolder(ItemPracticePublishTagBinding.inflate(LayoutInflater.from(parent.context),parent,false))
            }
            else -> {
                lineViewHolder(ItemPracticePublishLineBinding.inflate(LayoutInflater.from(parent.context),parent,false))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Reads holder.adapterPosition here. The click lambdas read it again when clicked, so they
        // report the row's current index even if items have moved since binding.
        val data = dataList[holder.adapterPosition]
        when(holder){
            is ClassViewHolder -> {
                data.classData?.let{
                    holder.binding.className.text = "班级：" + it.name
                    holder.binding.tagBtn.setOnClickListener {
                        // display flips before the callback runs, so the listener sees the new
                        // value. For example, a collapsed header (false) becomes true, and the
                        // arrow turns to 0 degrees.
                        data.display = !data.display
                        toggleStudentClick?.invoke(holder.adapterPosition)
                        holder.binding.tagBtn.setExpendArrowAnimate(data.display)
                    }
                }
                // Runs on every bind, so a recycled header view turns its arrow to match this
                // item's state instead of keeping the last item's rotation.
                holder.binding.tagBtn.setExpendArrowAnimate(data.display)
            }
            is StudentViewHolder -> {
                data.studentData?.let {
                    holder.binding.checkbox.text = it.name
                    // The checked state comes from isSelected. Nothing in this adapter writes
                    // isSelected back, so the listener must update it if the state is to survive a
                    // rebind.
                    holder.binding.checkbox.isChecked = it.isSelected
                    holder.binding.checkbox.setOnCheckedChangeListener { _, isChecked ->
                        onItemClick?.invoke(holder.adapterPosition,isChecked)
                    }
                }
            }
        }
    }

    /**
     * Expanded turns the view to 0 degrees and collapsed to 180, over 200 ms at a constant speed.
     */
    private fun View.setExpendArrowAnimate(isExpend: Boolean){
        this.animate()
            .rotation(if (isExpend) 0f else 180f)
            .setInterpolator(LinearInterpolator())
            .setDuration(200)
            .start()
    }

    override fun getItemViewType(position: Int): Int {
        return dataList[position].dataType
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun setOnToggleStudentClickListener(l:(Int)->Unit){
        toggleStudentClick = l
    }

    fun setOnCheckedChangeListener(l:(Int,Boolean)->Unit){
        onItemClick = l
    }

    inner class StudentViewHolder(val binding:ItemPracticePublishCheckboxBinding)
        :RecyclerView.ViewHolder(binding.root)

    inner class ClassViewHolder(val binding:ItemPracticePublishTagBinding)
        :RecyclerView.ViewHolder(binding.root)

    inner class lineViewHolder(val binding:ItemPracticePublishLineBinding)
        :RecyclerView.ViewHolder(binding.root)
}
