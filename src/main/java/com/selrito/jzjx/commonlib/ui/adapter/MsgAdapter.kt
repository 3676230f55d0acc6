/*
 * Lists IMessage items, showing a title, the content, an unread dot and an icon chosen from
 * msgType. Rows are inflated from ItemMsgBinding. A single click-callback field, set through
 * setOnMsgClickListener, is read at tap time and receives that row's item. The nested
 * ItemDecoration puts 12 dp on each side and 8 dp above and below every row.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.IMessage
import com.selrito.jzjx.commonlib.databinding.ItemMsgBinding
import com.selrito.jzjx.commonlib.utils.DimenUtil
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible

class MsgAdapter(private val data: List<IMessage>) : RecyclerView.Adapter<MsgAdapter.Holder>() {

    private var onMsgClick: ((IMessage) -> Unit)? = null

    inner class Holder(val binding: ItemMsgBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = ItemMsgBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The item is fetched by the holder's adapter position from the list reference held by the
        // adapter.
        val item = data[holder.adapterPosition]
        holder.binding.itemMsgTitle.text = item.msgTitle
        holder.binding.itemMsgContent.text = item.msgContent
        // Both branches are needed because a recycled row keeps the dot visibility of the item it
        // last showed.
        if (item.getIsRead()) holder.binding.itemMsgDot.gone()
        else holder.binding.itemMsgDot.visible()
        // Only types 0, 1 and 2 set an icon. Any other value leaves the image the recycled view
        // last held; for example, a type 3 message bound into a row that last showed type 1 keeps
        // the school icon.
        when (item.msgType) {
            0 -> holder.binding.itemMsgImg.setImageResource(R.drawable.ic_msg_system)
            1 -> holder.binding.itemMsgImg.setImageResource(R.drawable.ic_msg_school)
            2 -> holder.binding.itemMsgImg.setImageResource(R.drawable.ic_msg_qa)
        }
        holder.itemView.setOnClickListener {
            // The item captured at bind time is passed on, and a null listener makes the tap a
            // no-op.
            onMsgClick?.invoke(item)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setOnMsgClickListener(l: (IMessage) -> Unit) {
        onMsgClick = l
    }

    class ItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val horizontal = DimenUtil.dpToPx(parent.context, 12f)
            val vertical = DimenUtil.dpToPx(parent.context, 8f)
            // With 8 dp at the top and bottom of each row, neighbouring messages end up 16 dp
            // apart.
            outRect.set(horizontal, vertical, horizontal, vertical)
        }
    }
}
