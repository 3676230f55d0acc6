/*
 * Inflates the question-detail header row and binds a LocalUserInfoData to it. The flag image is
 * chosen by userType, then the avatar and name are loaded. A single slot shows either the time
 * text or a subject/grade description.
 */
package com.selrito.jzjx.commonlib.ui.adapter.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalrenex.lib.enums.EnumUtil
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.LocalUserInfoData
import com.selrito.jzjx.commonlib.databinding.ItemQuestionDetailHeaderBinding
import com.selrito.jzjx.commonlib.utils.CoilUtil
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible

class HeaderViewHolder(val parent: ViewGroup) {
    private val binding =
        ItemQuestionDetailHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    fun getViewHolder(): ViewHolder = ViewHolder(binding)


    class ViewHolder(val binding: ItemQuestionDetailHeaderBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun setItem(item: LocalUserInfoData) {
            // Only userType 1 gets the question label, and every other value, including 0, gets
            // the answer label.
            if (item.userType == 1) {
                CoilUtil.loadImg(binding.qaFlag, R.drawable.ic_label_question)
            } else {
                CoilUtil.loadImg(binding.qaFlag, R.drawable.ic_label_answer)
            }
            // ic_head_holder is passed for both trailing drawable arguments, so the avatar shows
            // the same image whichever one applies.
            CoilUtil.loadImg(
                binding.userHead,
                item.userHeader,
                R.drawable.ic_head_holder,
                R.drawable.ic_head_holder
            )
            binding.userName.text = item.userName
            // questionTime and userDesc are mutually exclusive, and each branch sets both
            // visibilities so a recycled row can't show both. A time made only of whitespace
            // counts as blank.
            if (item.time.isNotBlank()) {
                binding.questionTime.visible()
                binding.userDesc.gone()
                binding.questionTime.text = item.time
            } else {
                binding.questionTime.gone()
                binding.userDesc.visible()
                // The description comes from EnumUtil using the item's subjectId and level
                // together.
                binding.userDesc.text = EnumUtil.getSubjectGrade(item.subjectId, item.level)
            }
        }

    }
}
