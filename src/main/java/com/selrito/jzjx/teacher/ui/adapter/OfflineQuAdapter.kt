/*
 * Binds a mutable list of QuItem entries into RecyclerView rows, each showing the asker, subject
 * and grade, title, time and the parsed question content. onBindViewHolder decodes the item's
 * content with DataUtil, shows or hides the text, image and audio views according to which entry
 * types appear, and then fills them. Whether the action button shows depends on the user stored in
 * UserPreferences. Tapping a row passes its QuItem to the listener set through
 * setItemClickListener, and the nested ItemDecoration spaces the rows apart.
 */
package com.selrito.jzjx.teacher.ui.adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.storage.UserPreferences
import com.selrito.jzjx.commonlib.data.server.QuItem
import com.selrito.jzjx.commonlib.utils.CoilUtil
import com.selrito.jzjx.commonlib.utils.DataUtil
import com.selrito.jzjx.commonlib.utils.DimenUtil
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.ItemOfflineQuBinding

class OfflineQuAdapter(val data: MutableList<QuItem>) :
    RecyclerView.Adapter<OfflineQuAdapter.ViewHolder>() {

    /**
     * Null until setItemClickListener is called, so row taps before that do nothing.
     */
    private var onItemListener: ((QuItem) -> Unit)? = null

    inner class ViewHolder(val binding: ItemOfflineQuBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemOfflineQuBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[holder.adapterPosition]
        holder.binding.run {
            quUserName.text = item.userName

            CoilUtil.loadImg(
                quUserHead,
                item.avatar,
                R.drawable.ic_head_holder,
                R.drawable.ic_head_holder
            )

            quLevelSubject.text = EnumUtil.getSubjectGrade(item.subjectId, item.level)

            quTitle.text = item.title

            quTime.text = item.createTime

            // A row shows the text, image or audio view only if at least one decoded entry has
            // type 1, 2 or 3 respectively. For example, content holding only type 2 entries leaves
            // just quImg visible.
            val answers = DataUtil.distinctContentToLocalAnswerData(item.content)

            if (answers.any {
                    it.type == 1
                }) {
                quText.visible()
            } else quText.gone()

            if (answers.any {
                    it.type == 2
                }) {
                quImg.visible()
            } else quImg.gone()

            if (answers.any {
                    it.type == 3
                }) {
                quAudio.visible()
            } else quAudio.gone()

            // Shown when no teacher is assigned or the assigned teacher is the current user
            btnAction.run {
                // A teacherId of 0 shows the button. Any other value shows it only when a user is
                // stored and that user's userId matches, so with no stored user the button is
                // hidden.
                if (item.teacherId != 0) {
                    val userInfo = UserPreferences.instance().userInfo
                    if (userInfo != null && item.teacherId == userInfo.userId) visible()
                    else gone()
                } else visible()
            }

            // When several entries share a type, the last one in the list wins, because each
            // assignment overwrites the one before it.
            for (it in answers) {
                when (it.type) {
                    1 -> quText.text = it.content
                    2 -> CoilUtil.loadImg(quImg, it.content)
                    3 -> it.duration?.let { quAudio.setTime(it) }
                }
            }
        }

        // The lambda captures the item from this bind, so a recycled holder reports the row it was
        // most recently bound to.
        holder.itemView.setOnClickListener {
            onItemListener?.invoke(item)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setItemClickListener(l: (QuItem) -> Unit) {
        this.onItemListener = l
    }

    class ItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Adds 10 dp below every row and no space on the other sides. The dp value is
            // converted to pixels with the parent's context.
            outRect.set(0,0,0, DimenUtil.dpToPx(parent.context, 10f))
        }
    }

}
