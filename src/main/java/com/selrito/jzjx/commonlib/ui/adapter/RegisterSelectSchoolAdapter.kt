/*
 * Shows StudentSchoolDataObj entries as rows in one of three styles, and hands the tapped entry
 * itself to the listener set with setOnItemClickListener. A positive userId marks the school as
 * already registered and is checked before isSelected. So an entry with userId 5 and isSelected
 * true still gets the gray style and shows its username. Other entries use the highlighted style
 * when selected and the plain one otherwise.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.server.StudentSchoolDataObj
import com.selrito.jzjx.commonlib.databinding.ItemRegisterSelectSchoolBinding
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible

class RegisterSelectSchoolAdapter(val dataList: ArrayList<StudentSchoolDataObj>) :
    RecyclerView.Adapter<RegisterSelectSchoolAdapter.ViewHolder>() {

    /**
     * Stays null until setOnItemClickListener runs, so earlier taps are dropped by the safe call.
     */
    private var itemClickListener: ((StudentSchoolDataObj) -> Unit)? =
            null

    inner class ViewHolder(val binding: ItemRegisterSelectSchoolBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemRegisterSelectSchoolBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = dataList[holder.adapterPosition]
        // Every branch sets the text, the text color, the background and the username visibility,
        // because a recycled holder still carries the look of the row it showed before.
        if (data.userId > 0) {
            holder.binding.schoolName.text =
                data.schoolName + "（已注册）"
            holder.binding.schoolName.setTextColor(holder.itemView.context.getColor(R.color.gray))
            holder.itemView.setBackgroundResource(R.drawable.shape_btn_light_gray)
            holder.binding.userName.visible()
            holder.binding.userName.setTextColor(holder.itemView.context.getColor(R.color.gray))
            holder.binding.userName.text =
                "你的账号是：" + data.username
        } else if (data.isSelected) {
            holder.binding.schoolName.text = data.schoolName
            holder.binding.schoolName.setTextColor(holder.itemView.context.getColor(R.color.white))
            holder.itemView.setBackgroundResource(R.drawable.shape_btn_ok)
            holder.binding.userName.gone()
        } else {
            holder.binding.schoolName.text = data.schoolName
            holder.binding.schoolName.setTextColor(holder.itemView.context.getColor(R.color.black_font_color))
            holder.itemView.setBackgroundResource(R.drawable.shape_btn_c3)
            holder.binding.userName.gone()
        }
        holder.binding.root.setOnClickListener {
            // The entry bound here is passed whatever its style, registered entries included.
            itemClickListener?.invoke(data)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun setOnItemClickListener(l: (StudentSchoolDataObj) -> Unit) {
        itemClickListener = l
    }
}
