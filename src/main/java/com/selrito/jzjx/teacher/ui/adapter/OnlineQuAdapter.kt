/*
 * Shows OnlineQuItem entries in two row layouts chosen by status. Status 1 or 2 gets the online
 * layout with accept and refuse buttons, and any other status gets the history layout with a
 * formatted time and a total duration. getItemViewType picks the type, onCreateViewHolder inflates
 * the matching binding, and onBindViewHolder casts the holder back by that same type, so these
 * three must stay in step. Accept and refuse taps hand the row's item to callbacks registered
 * through the two setter methods.
 */
package com.selrito.jzjx.teacher.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.util.FormatUtil
import com.selrito.jzjx.commonlib.data.server.OnlineQuItem
import com.selrito.jzjx.commonlib.utils.CoilUtil
import com.selrito.jzjx.commonlib.utils.DataUtil
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible
import com.selrito.jzjx.teacher.databinding.ItemOnlineQuBinding
import com.selrito.jzjx.teacher.databinding.ItemOnlineQuHistoryBinding

class OnlineQuAdapter(private val data: List<OnlineQuItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both callbacks stay null until their setters run, and taps before that are ignored.
     */
    private var onAccept: ((OnlineQuItem) -> Unit)? = null
    private var onRefuse: ((OnlineQuItem) -> Unit)? = null

    inner class HolderOnline(val binding: ItemOnlineQuBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class HolderHistory(val binding: ItemOnlineQuHistoryBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * View type codes that getItemViewType returns and that both onCreateViewHolder and
     * onBindViewHolder branch on.
     */
    companion object {
        private const val ITEM_TYPE_ONLINE = 0 //待辅导
        private const val ITEM_TYPE_HISTORY = 1 //已完成
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any viewType other than ITEM_TYPE_ONLINE builds a history holder.
        return if (viewType == ITEM_TYPE_ONLINE) {
            HolderOnline(
                ItemOnlineQuBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        } else {
            HolderHistory(
                ItemOnlineQuHistoryBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent, false
                )
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast below relies on onCreateViewHolder having built a HolderOnline for this view
        // type.
        if (holder.itemViewType == ITEM_TYPE_ONLINE) {
            (holder as HolderOnline).run {
                val item = data[holder.adapterPosition]

                CoilUtil.loadHeadImg(binding.quUserHead, item.studentAvatar)

                binding.quUserName.text = item.studentName

                binding.quLevelSubject.text = EnumUtil.getSubjectGrade(item.subjectId, item.levelId)

                binding.quTitle.text = item.title

                binding.quTime.text = item.createTime

                // Only the first entry of type 2 and the first of type 1 are used, and a missing
                // or blank content hides that view. For example, answers with a blank image entry
                // and a text entry "x" hide quImg and show "x".
                val answers = DataUtil.contentToLocalAnswerData(item.content)

                val imgContent = answers.firstOrNull { it.type == 2 }?.content
                if (imgContent.isNullOrBlank()) {
                    binding.quImg.gone()
                } else {
                    binding.quImg.visible()
                    CoilUtil.loadImg(binding.quImg, imgContent)
                }

                val textContent = answers.firstOrNull { it.type == 1 }?.content
                if (textContent.isNullOrBlank()) binding.quText.gone()
                else {
                    binding.quText.visible()
                    binding.quText.text = textContent
                }

                // The listeners are set again on each bind so that they capture the current item
                // rather than the item from an earlier bind of a recycled holder.
                binding.btnAccept.setOnClickListener { onAccept?.invoke(item) }

                binding.btnRefuse.setOnClickListener { onRefuse?.invoke(item) }
            }
        } else {
            (holder as HolderHistory).run {
                val item = data[holder.adapterPosition]

                CoilUtil.loadHeadImg(holder.binding.quUserHead, item.studentAvatar)

                holder.binding.quUserName.text = item.studentName

                holder.binding.quLevelSubject.text = EnumUtil.getSubjectGrade(item.subjectId, item.levelId)

                // Here createTime goes through a timestamp formatter with the given pattern, while
                // the online row shows it unchanged.
                holder.binding.quTime.text =
                    FormatUtil.timeStampToStamp(item.createTime, pattern = "yyyy-MM-dd HH:mm")

                // Puts a fixed label in front of the duration as formatted by FormatUtil.
                holder.binding.quDuration.text = "共计用时： ${FormatUtil.transformDuration(item.duration)}"

                item.duration

            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        // Maps status 1 or 2 to the online layout. Every other status, such as 0 or 3, maps to
        // history.
        return if (data[position].status == 1 || data[position].status == 2) ITEM_TYPE_ONLINE
        else ITEM_TYPE_HISTORY
    }

    fun setOnRefuseListener(l: (OnlineQuItem) -> Unit) {
        this.onRefuse = l
    }

    fun setOnAcceptListener(l: (OnlineQuItem) -> Unit) {
        this.onAccept = l
    }

}
