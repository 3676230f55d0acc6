/*
 * Shows students' answer records as alternately shaded rows. A record with stuID -1 is treated as
 * the header and gets fixed column labels. Taps on any other row go to the callback set through
 * setOnItemClickListener, and header taps are ignored.
 */
package com.selrito.jzjx.commonlib.ui.adapter.hwk

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalrenex.lib.bean.qa.IHwkAnalysisStuStatus
import com.jalrenex.lib.util.FormatUtil
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.ItemHwkAnalysisStuStatusBinding
import com.selrito.jzjx.commonlib.ui.adapter.base.NotifyAdapter
import java.text.NumberFormat

/**
 * @Description : 作业详情—>classAnalysis ——> 学生作答情况
 */
class HwkAnalysisStuStatusAdapter :
    NotifyAdapter<IHwkAnalysisStuStatus, HwkAnalysisStuStatusAdapter.Holder>() {

    /**
     * This stays null until setOnItemClickListener is called, so taps made before then do nothing.
     */
    private var onItemClick: ((IHwkAnalysisStuStatus) -> Unit)? = null

    override fun onCreateItemHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(
            ItemHwkAnalysisStuStatusBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
        )

    override fun onBindItemHolder(holder: Holder, item: IHwkAnalysisStuStatus) {

        holder.itemView.setBackgroundColor(
            when (holder.adapterPosition % 2) {
                // Even positions get gray_bg and odd ones are transparent. The colour is set on
                // every bind, so a reused view takes the shade of its new position.
                0 -> holder.itemView.context.getColor(R.color.gray_bg)
                else -> Color.TRANSPARENT
            }
        )
        //重绘标题的时候,将该名字置为“姓名”
        if (item.stuID == -1){
            holder.binding.stuName.text = "姓名"
            holder.binding.stuScore.text = "得分"
            holder.binding.stuDuration.text = "用时"
            holder.binding.stuTime.text = "提交时间"
        } else {
            holder.binding.stuName.text = item.stuName
            // A prime mark is appended to the raw duration value, so 12 is shown as "12′".
            holder.binding.stuDuration.text = "${item.stuDuration}′"
            // The commit time is formatted with the month-day hour:minute pattern.
            holder.binding.stuTime.text = FormatUtil.timeStampToStamp(item.stuCommitTime, pattern = "MM-dd HH:mm")
            // NumberFormat uses the device's default locale, so the decimal separator and grouping
            // follow that locale. In an English locale, 85.5 is shown as "85.5".
            holder.binding.stuScore.text = NumberFormat.getInstance().format(item.stuScore)
        }

        // The listener is attached to every row, including the header. The stuID check happens at
        // tap time, which keeps the header from firing the callback.
        holder.itemView.setOnClickListener {
            if (item.stuID != -1)
                onItemClick?.invoke(item)
        }

    }

    fun setOnItemClickListener(l: (IHwkAnalysisStuStatus) -> Unit) {
        onItemClick = l
    }


    inner class Holder(val binding: ItemHwkAnalysisStuStatusBinding) :
        RecyclerView.ViewHolder(binding.root)

}
