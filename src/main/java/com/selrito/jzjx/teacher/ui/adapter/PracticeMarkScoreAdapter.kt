/*
 * Shows score choices as 40dp by 40dp cells and colors the text of the selected one with the theme
 * color. The adapter only reads each item's isSelect, so a highlight changes only after the item
 * is updated and its row is bound again. A click passes the bound data object rather than a
 * position, to one listener set either through the public property or through
 * setOnItemClickListener.
 */
package com.selrito.jzjx.teacher.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrito.jzjx.commonlib.data.local.LocalPracticeScoreStyleData
import com.selrito.jzjx.commonlib.utils.DimenUtil
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.ItemPracticeMarkScoreBinding

class PracticeMarkScoreAdapter(val scoreList: ArrayList<LocalPracticeScoreStyleData>) :
    RecyclerView.Adapter<PracticeMarkScoreAdapter.ViewHolder>() {
    inner class ViewHolder(val binding: ItemPracticeMarkScoreBinding) :
        RecyclerView.ViewHolder(binding.root)

    var itemClickListener: ((data: LocalPracticeScoreStyleData) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemPracticeMarkScoreBinding.inflate(
            LayoutInflater.from(parent.context), parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return scoreList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val localSocreData: LocalPracticeScoreStyleData = scoreList.get(holder.adapterPosition)
        holder.binding.scoreView.text = localSocreData.scoreTxt
        holder.binding.root.setOnClickListener {
            // Captures the item bound now, so the click reports that object.
            itemClickListener?.invoke(localSocreData)
        }
       if(localSocreData.isSelect){
           holder.binding.scoreView.setTextColor(holder.binding.root.context.getColor(R.color.theme_color))
       }else{
           holder.binding.scoreView.setTextColor(holder.binding.root.context.getColor(R.color.black_font_color))
       }

        // The value from dpToPx is passed to a setter that takes sp, so if dpToPx returns 12 for
        // 6dp, the text becomes 12sp.
        holder.binding.scoreView.textSize=
            DimenUtil.dpToPx(holder.binding.root.context, 6f).toFloat()
        //动态修改尺寸
        val params = holder.binding.root.layoutParams
        // Overrides the XML size on every bind; the layoutParams are present because the row was
        // inflated against its parent.
        params.width = DimenUtil.dpToPx(holder.binding.root.context, 40f)
        params.height = DimenUtil.dpToPx(holder.binding.root.context, 40f)
    }

    fun setOnItemClickListener(l: (data: LocalPracticeScoreStyleData) -> Unit) {
        itemClickListener = l
    }
}
