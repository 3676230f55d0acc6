/*
 * Shows cover images with a single-choice check mark. A tap clears the previously selected cover,
 * marks the tapped one, rebinds both rows and passes the click on to the item click listener.
 * setSwitch turns tapping on or off, dims all covers while it is off, and clears the selection in
 * both cases.
 */
package com.selrito.jzjx.teacher.ui.adapter.live

import com.selrito.jzjx.commonlib.data.local.live.CoverSelectData
import com.selrito.jzjx.commonlib.ui.adapter.base.BaseBindingQuickAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseVBHolder
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.ILiveClsCoverBinding

class LiveClsCoverAdapter :
    BaseBindingQuickAdapter<CoverSelectData, ILiveClsCoverBinding>() {

    /**
     * While false, taps on covers are ignored.
     */
    private var selectSwitch = true

    override fun convert(
        holder: BaseVBHolder<ILiveClsCoverBinding>,
        item: CoverSelectData
    ) {
        holder.binding.liveCoverImg.setImageResource(item.resID)
        holder.binding.liveCoverMask.alpha = item.maskAlpha
        val checkRes = if (item.isSelected) {
            R.drawable.ic_check_s
        } else {
            R.drawable.ic_check_n
        }
        holder.binding.liveCoverCheck.setImageResource(checkRes)

        holder.itemView.setOnClickListener {
            if (!selectSwitch){
                return@setOnClickListener
            }
            // Keeps at most one selected cover by unselecting the first selected one before
            // marking the new one.
            data.firstOrNull { it.isSelected }?.run {
                this.isSelected = false
                notifyItemChanged(data.indexOf(this))
            }
            item.isSelected = true
            notifyItemChanged(data.indexOf(item))
            getOnItemClickListener()?.onItemClick(
                this@LiveClsCoverAdapter,
                it,
                holder.adapterPosition
            )
        }
    }

    fun setSwitch(isEnable: Boolean){
        selectSwitch = isEnable
        data.forEach {
            // A 0.5 mask alpha dims covers while tapping is off, and 0 shows them clear.
            it.maskAlpha = if (isEnable){
                0f
            }else{
                0.5f
            }
            it.isSelected = false
        }
        notifyItemRangeChanged(0,data.size)
    }

}
