/*
 * Binds each ILiveClassCommentData into a comment row through BaseBindingQuickAdapter's convert
 * hook. The row shows the avatar loaded by CoilUtil, the user name, the star rating, the comment
 * text, the date it was posted and a label built from the duration in days.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import com.jalrenex.lib.util.FormatUtil
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.ILiveClassCommentData
import com.selrito.jzjx.commonlib.databinding.ItemLiveClsCommentBinding
import com.selrito.jzjx.commonlib.ui.adapter.base.BaseBindingQuickAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseVBHolder
import com.selrito.jzjx.commonlib.utils.CoilUtil

class LiveClsCommentAdapter :
    BaseBindingQuickAdapter<ILiveClassCommentData, ItemLiveClsCommentBinding>() {

    override fun convert(
        holder: BaseVBHolder<ItemLiveClsCommentBinding>,
        item: ILiveClassCommentData
    ) {
        // ic_head_holder is passed for both drawable arguments, so the same head image is used in
        // either fallback case.
        CoilUtil.loadImg(
            holder.binding.clsCommentHead,
            item.userAvatar,
            R.drawable.ic_head_holder,
            R.drawable.ic_head_holder
        )

        holder.binding.apply {
            clsCommentName.text = item.userName
            clsCommentRating.rating = item.stars
            clsCommentContent.text = item.content
            // The yyyy-MM-dd pattern keeps only the date part of the timestamp.
            clsCommentTime.text = FormatUtil.timeStampToStamp(item.time, pattern = "yyyy-MM-dd")
            // The duration value is placed as-is into the label as a number of days.
            clsCommentDay.text = "已上课${item.duration}天评价"
        }
    }
}
