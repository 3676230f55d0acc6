/*
 * Lists OnlineStudentItem entries with avatar, name and description, and sets up two buttons from
 * each item's status. onBindViewHolder turns the status into an action code that btnAction
 * reports, while btnExcuse always reports 4. Both buttons go to one shared callback, and a tap on
 * the row goes to a separate item callback. Both callbacks are registered through setters and stay
 * null until then.
 */
package com.selrito.jzjx.teacher.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrito.jzjx.commonlib.data.server.OnlineStudentItem
import com.selrito.jzjx.commonlib.utils.CoilUtil
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.ItemOnlineTeacherBinding

class OnlineStudentAdapter(private val data: List<OnlineStudentItem>) :
    RecyclerView.Adapter<OnlineStudentAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ItemOnlineTeacherBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemOnlineTeacherBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = data[holder.adapterPosition]

        CoilUtil.loadImg(holder.binding.quUserHead, item.avatar)

        holder.binding.quUserName.text = item.name

        holder.binding.stuSchool.text = item.description

        // Status 1 gives action 2, the explain label and a visible excuse button. Status 2 gives
        // action 3, the end label and no excuse button. Any other status hides both buttons and
        // leaves action at 0.
        var action = 0
        when (item.status) {
            1 -> {
                holder.binding.apply {
                    btnAction.visible()
                    btnAction.setText(R.string.explain)
                    btnExcuse.visible()
                    action = 2
                }
            }

            2 -> {
                holder.binding.apply {
                    btnAction.visible()
                    btnAction.setText(R.string.end)
                    btnExcuse.gone()
                    action = 3
                }
            }

            else -> {
                holder.binding.btnAction.gone()
                holder.binding.btnExcuse.gone()
            }
        }

        holder.binding.btnExcuse.setOnClickListener {

            onActionClick?.invoke(item, 4)
        }

        holder.binding.btnAction.setOnClickListener {

            // action is captured when the row is bound, so the code passed matches the item's
            // status at that time.
            onActionClick?.invoke(item, action)
        }

        holder.itemView.setOnClickListener {

            onItemClick?.invoke(item)
        }
    }

    override fun getItemCount() = data.size

    private var onItemClick: ((OnlineStudentItem) -> Unit)? = null

    fun setOnItemClickListener(l: (OnlineStudentItem) -> Unit) {
        this.onItemClick = l
    }

    /**
     * Receives the item and an action code, which is 2 or 3 from btnAction and 4 from btnExcuse.
     */
    private var onActionClick: ((OnlineStudentItem, Int) -> Unit)? = null
    fun setOnActionClickListener(l: (OnlineStudentItem, Int) -> Unit) {
        this.onActionClick = l
    }

}
