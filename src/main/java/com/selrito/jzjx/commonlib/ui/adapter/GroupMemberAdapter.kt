/*
 * Lists LiveClsMemberData entries, inflating one ItemGroupMemberBinding row per member. Row count
 * follows the data list passed in with the role. A mute callback can be registered and is kept in
 * onMute. The nested ItemDecoration sets fixed horizontal spacing around each item.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalrenex.lib.storage.UserPreferences
import com.selrito.jzjx.commonlib.data.local.LiveClsMemberData
import com.selrito.jzjx.commonlib.databinding.ItemGroupMemberBinding
import com.selrito.jzjx.commonlib.utils.DimenUtil

class GroupMemberAdapter(val role: Int, val data: List<LiveClsMemberData>) :
    RecyclerView.Adapter<GroupMemberAdapter.ViewHolder>() {

    private val userInfo = UserPreferences.instance().userInfo

    /**
     * Holds at most one callback, which receives the member it concerns.
     */
    private var onMute: ((LiveClsMemberData) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemGroupMemberBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    }

    /**
     * Replaces any listener set earlier.
     */
    fun setOnMuteListener(l: (LiveClsMemberData) -> Unit) {
        onMute = l
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(val binding: ItemGroupMemberBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Gives every item the same insets, 32 dp on the left and 16 dp on the right, converted
     * through DimenUtil.dpToPx, with no top or bottom spacing.
     */
    class ItemDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Whatever the super call puts in outRect is overwritten by the set call below.
            super.getItemOffsets(outRect, view, parent, state)

            outRect.set(
                DimenUtil.dpToPx(parent.context, 32f),
                0,
                DimenUtil.dpToPx(parent.context, 16f),
                0
            )
        }
    }

}
