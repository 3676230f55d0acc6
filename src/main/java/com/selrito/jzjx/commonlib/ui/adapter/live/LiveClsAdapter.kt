/*
 * Turns LiveClsItem records into list rows and supplies the list's spacing decoration. convert
 * loads the cover, sets the name, maps templateType to a label and formats both timestamps.
 * lessonStatus then picks the counts line, the time line and whether the animated live icon shows.
 * Row clicks are forwarded to the adapter's item click listener, and ItemDecorationV only adds
 * per-item offsets.
 */
package com.selrito.jzjx.commonlib.ui.adapter.live

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalrenex.lib.util.FormatUtil
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.server.LiveClsItem
import com.selrito.jzjx.commonlib.databinding.ILiveClsBinding
import com.selrito.jzjx.commonlib.ui.adapter.base.BaseBindingQuickAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseVBHolder
import com.selrito.jzjx.commonlib.utils.CoilUtil
import com.selrito.jzjx.commonlib.utils.DimenUtil
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible

class LiveClsAdapter : BaseBindingQuickAdapter<LiveClsItem, ILiveClsBinding>() {

    /**
     * Every view this touches is set on every path, so a recycled row never keeps the previous
     * item's text or icon visibility.
     */
    override fun convert(
        holder: BaseVBHolder<ILiveClsBinding>,
        item: LiveClsItem
    ) {
        CoilUtil.loadImg(holder.binding.liveClsCover, item.imgCover)
        holder.binding.liveClsName.text = item.name
        // Any templateType other than 1 or 2 falls back to the generic label.
        holder.binding.liveClsType.text = when (item.templateType) {
            1 -> "文档+视频(带白板)"
            2 -> "纯视频"
            else -> "其他类型"
        }
        // Both times are formatted up front with minute precision. Status 0 shows only the start
        // time, and statuses 1 to 3 show only the end time.
        val startTime = FormatUtil.timeStampToStamp(item.startTime, pattern = "yyyy-MM-dd HH:mm")
        val endTime = FormatUtil.timeStampToStamp(item.endTime, pattern = "yyyy-MM-dd HH:mm")
        when (item.lessonStatus) {
            0 -> {
                val countSignup = "报名${item.countSignup}"
                holder.binding.liveClsInfo.text = countSignup
                val timeStr = "预计${startTime}开播"
                holder.binding.liveClsTime.text = timeStr
                holder.binding.liveClsIconON.gone()
            }
            1 -> {
                val countSignup = "预约${item.signupLimit} 最近观看${item.countLearn}"
                holder.binding.liveClsInfo.text = countSignup
                val timeStr = "预计${endTime}结束"
                holder.binding.liveClsTime.text = timeStr
                // The GIF is reloaded on each bind of a live row, and this is the only branch that
                // makes the icon visible.
                CoilUtil.loadGif(holder.binding.liveClsIconON, R.drawable.gif_live_on)
                holder.binding.liveClsIconON.visible()
            }
            2 -> {
                // countHigh is multiplied by 100 and truncated by toInt, so a value of 0.956 shows
                // as 95%, not 96%.
                val countSignup =
                    "最近观看${item.countLearn} 好评率${(item.countHigh * 100).toInt()}%"
                holder.binding.liveClsInfo.text = countSignup
                val timeStr = "已于${endTime}结束"
                holder.binding.liveClsTime.text = timeStr
                holder.binding.liveClsIconON.gone()
            }
            3 -> {
                val countSignup =
                    "最近观看${item.countLearn} 好评率${(item.countHigh * 100).toInt()}%"
                holder.binding.liveClsInfo.text = countSignup
                val timeStr = "已于${endTime}录制"
                holder.binding.liveClsTime.text = timeStr
                holder.binding.liveClsIconON.gone()
            }
            else -> {
                // Any other status blanks both text lines, so no stale text is left behind.
                holder.binding.liveClsInfo.text = ""
                holder.binding.liveClsTime.text = ""
                holder.binding.liveClsIconON.gone()
            }
        }

        // The position is read when the click happens, not at bind time, so it stays current after
        // items shift. It can be RecyclerView.NO_POSITION if the row is no longer bound.
        holder.itemView.setOnClickListener {
            getOnItemClickListener()?.onItemClick(this, it, holder.adapterPosition)
        }
    }

    class ItemDecorationV : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Each row gets 10dp on the left and right, 8dp above and nothing below, converted to
            // pixels on each call using the parent's context.
            outRect.set(
                DimenUtil.dpToPx(parent.context, 10f),
                DimenUtil.dpToPx(parent.context, 8f),
                DimenUtil.dpToPx(parent.context, 10f),
                0
            )
        }
    }
}
