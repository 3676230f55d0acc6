/*
 * Renders a mixed list of a user header, tags and answers. It picks a holder for each element by
 * the element's runtime class and, for answers, by their type code. getItemViewType maps each
 * element to one of five ITEM_TYPE constants, onCreateViewHolder builds the matching shared
 * holder, and onBindViewHolder checks the holder's class and passes the element on only when it
 * casts to the expected data class. The header row hides its flag and time views and shows a
 * commit button wired to the listener from setOnCommitClickListener.
 */
package com.selrito.jzjx.teacher.ui.adapter

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrito.jzjx.commonlib.data.local.LocalAnswerData
import com.selrito.jzjx.commonlib.data.local.LocalOffLineTagData
import com.selrito.jzjx.commonlib.data.local.LocalUserInfoData
import com.selrito.jzjx.commonlib.ui.adapter.viewholder.AudioViewHolder
import com.selrito.jzjx.commonlib.ui.adapter.viewholder.HeaderViewHolder
import com.selrito.jzjx.commonlib.ui.adapter.viewholder.ImageViewHolder
import com.selrito.jzjx.commonlib.ui.adapter.viewholder.TabViewHolder
import com.selrito.jzjx.commonlib.ui.adapter.viewholder.TextViewHolder
import com.selrito.jzjx.commonlib.utils.DimenUtil
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible

class OfflineQAExplainAdapter(
    val dataList: List<Any>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until setOnCommitClickListener is called, and it is read when the button is
     * tapped.
     */
    private var commitClick: (() -> Unit)? = null

    companion object {
        const val ITEM_TYPE_TEXT = 1   // 文字
        const val ITEM_TYPE_IMAGE = 2  // 图片
        const val ITEM_TYPE_AUDIO = 3   // 语音
        const val ITEM_TYPE_HEADER = 4   // 头布局 提交按钮
        const val ITEM_TYPE_TAB = 5   // tag
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_TYPE_IMAGE -> ImageViewHolder(parent).getViewHolder()
            ITEM_TYPE_AUDIO -> AudioViewHolder(parent).getViewHolder()
            ITEM_TYPE_HEADER -> HeaderViewHolder(parent).getViewHolder()
            ITEM_TYPE_TAB -> TabViewHolder(parent).getViewHolder()
            else -> TextViewHolder(parent).getViewHolder()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dataList[holder.adapterPosition]
        // Binding checks the holder's class, not the view type. When the safe cast fails, setItem
        // is skipped and the row keeps whatever it showed before.
        when (holder) {
            is TextViewHolder.ViewHolder -> {
                (item as? LocalAnswerData)?.let {
                    holder.setItem(it)
                }
            }

            is ImageViewHolder.ViewHolder -> {
                (item as? LocalAnswerData)?.let {
                    holder.setItem(it)
                }
            }

            is AudioViewHolder.ViewHolder -> {
                (item as? LocalAnswerData)?.let {
                    holder.setItem(it)
                }
            }

            is HeaderViewHolder.ViewHolder -> {
                (item as? LocalUserInfoData)?.let {
                    holder.setItem(it)
                    // These view changes run after setItem on every bind, so in this adapter the
                    // header always ends up with the flag and time hidden and the commit button
                    // showing.
                    holder.binding.qaFlag.gone()
                    holder.binding.questionTime.gone()
                    holder.binding.btnCommit.visible()

                    holder.binding.btnCommit.setOnClickListener {
                        commitClick?.invoke()
                    }
                }
            }

            is TabViewHolder.ViewHolder -> {
                (item as? LocalOffLineTagData)?.let {
                    holder.setItem(it)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        return when (dataList[position]) {
            is LocalUserInfoData -> ITEM_TYPE_HEADER
            is LocalOffLineTagData -> ITEM_TYPE_TAB
            is LocalAnswerData -> {
                when ((dataList[position] as LocalAnswerData).type) {
                    2 -> ITEM_TYPE_IMAGE
                    3 -> ITEM_TYPE_AUDIO
                    else -> ITEM_TYPE_TEXT
                }
            }

            else -> {
                ITEM_TYPE_TEXT
            }
        }
    }

    class ItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // 8dp at the top and 8dp at the bottom, so neighboring rows end up 16dp apart.
            outRect.set(0, DimenUtil.dpToPx(parent.context, 8f), 0, DimenUtil.dpToPx(parent.context, 8f))
        }
    }

    fun setOnCommitClickListener(l: (() -> Unit)) {
        commitClick = l
    }
}
