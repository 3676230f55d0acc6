/*
 * Binds homework task cards with a title, a type label and an action button whose text depends on
 * draft state and submission counts. Each card also has a more button reserved for the assigning
 * teacher and a time summary line. Taps on the action button and the more button go to two
 * separate listeners set by the host.
 */
package com.selrito.jzjx.teacher.ui.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalrenex.lib.bean.qa.IHwkTaskItem
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.util.FormatUtil
import com.selrito.jzjx.commonlib.ui.adapter.base.BaseBindingQuickAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseVBHolder
import com.selrito.jzjx.commonlib.utils.DimenUtil
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible
import com.selrito.jzjx.teacher.databinding.IHwkTaskBinding

class HwkTaskAdapter : BaseBindingQuickAdapter<IHwkTaskItem, IHwkTaskBinding>() {

    /**
     * Insets each card by 16 dp on the left and right and 8 dp on top, with no gap at the bottom.
     */
    class ItemDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val px8 = DimenUtil.dpToPx(parent.context, 8f)
            outRect.set(DimenUtil.dpToPx(parent.context, 16f), px8, DimenUtil.dpToPx(parent.context, 16f), 0)
        }
    }

    override fun convert(holder: BaseVBHolder<IHwkTaskBinding>, item: IHwkTaskItem) {
        holder.binding.taskTitle.text = item.hwkTitle
        // hwkType 0 and 1 each have their own label. Any other value, including a negative one,
        // gets the third label.
        holder.binding.taskLabel.text = when (item.hwkType) {
            0 -> "自由布置"
            1 -> "题库命题"
            else -> "考点分析"
        }
        // Drafts show "continue". Other items show "view" when they have corrections, when
        // submissions are missing, or when there are zero corrections and everyone has submitted.
        if (item.isDraft()) {
            holder.binding.taskBtnAction.visible()
            holder.binding.taskBtnAction.text = "继续"
        } else if (item.hwkCorrectCount > 0 || item.hwkStudentCount != item.hwkSubmittedCount) {
            holder.binding.taskBtnAction.visible()
            holder.binding.taskBtnAction.text = "查看"
        } else if (item.hwkCorrectCount == 0 && item.hwkStudentCount == item.hwkSubmittedCount) {
            holder.binding.taskBtnAction.visible()
            holder.binding.taskBtnAction.text = "查看"
        } else {
            holder.binding.taskBtnAction.gone()
        }
        // The more button appears only when a cached profile exists and its teacherId matches the
        // assigning teacher. With no profile, the button is hidden.
        val user = ProfileCache.userProfile
        if (user != null && item.assignTeacherID == user.teacherId) {
            holder.binding.taskMore.visible()
        } else {
            holder.binding.taskMore.gone()
        }
        holder.binding.taskBtnAction.setOnClickListener { onAction?.invoke(item) }
        holder.binding.taskMore.setOnClickListener { onFunc?.invoke(item) }
        // Drafts show the first edit time including the year. Published tasks show counts and then
        // the publish time; for example, 30 students with 25 submitted gives 25/30 before the
        // month-day time.
        val time = if (item.isDraft()) {
            "首次编辑：" + FormatUtil.timeStampToStamp(item.hwkPublishTime, pattern = "yyyy.MM.dd  HH:mm")
        } else {
            "共" + item.hwkStudentCount + "位学生 已提交" + item.hwkSubmittedCount + "/" +
                    item.hwkStudentCount + " " + FormatUtil.timeStampToStamp(item.hwkPublishTime, pattern = "MM月dd日HH:mm") + "发布"
        }
        holder.binding.taskTime.text = time
    }

    private var onAction: ((IHwkTaskItem) -> Unit)? = null
    fun setOnActionListener(l: (IHwkTaskItem) -> Unit) {
        onAction = l
    }

    private var onFunc: ((IHwkTaskItem) -> Unit)? = null
    fun setOnFuncListener(l: (IHwkTaskItem) -> Unit) {
        onFunc = l
    }
}
