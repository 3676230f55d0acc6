/*
 * Shows teacher records with an avatar, a name and a description, and passes taps on each row's
 * action button to a listener as a position rather than a record.
 */
package com.selrito.jzjx.teacher.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrito.jzjx.commonlib.data.server.LiveTeacherRecord
import com.selrito.jzjx.commonlib.utils.CoilUtil
import com.selrito.jzjx.teacher.databinding.ItemLiveTeacherBinding

class LiveTeacherAdapter(
    val dataList: List<LiveTeacherRecord>
) : RecyclerView.Adapter<LiveTeacherAdapter.ViewHolder>() {
    /**
     * Receives an adapter position, and the caller looks the record up in dataList itself.
     */
    private var onAddClickListener: ((position: Int) -> Unit)? = null

    inner class ViewHolder(val binding: ItemLiveTeacherBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            ItemLiveTeacherBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val record = dataList[holder.adapterPosition]
        holder.binding.btnAction.setOnClickListener {
            // The position is read at tap time, not captured at bind, so it matches the holder's
            // current place; RecyclerView gives NO_POSITION (-1) while the row is being removed.
            onAddClickListener?.invoke(holder.adapterPosition)
        }
        CoilUtil.loadHeadImg(holder.binding.tHead, record.avatar)
        holder.binding.tName.text = record.name
        // The tSchool view shows the record's description field.
        holder.binding.tSchool.text = record.description
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun setOnAddClickListener(l: ((position: Int) -> Unit)) {
        onAddClickListener = l
    }
}
