/*
 * Keeps an ordered list of LiveClsMemberData behind an end-anchored, full-height, 388 dp side
 * panel with no dim, and reports each change to memberAdapter. Lists from refreshMemberList go
 * through updateData and onUpdate into notifyData, which replaces the whole list, while addMember
 * and removeMember(info) change one entry at a time. Every adapter notice is skipped while
 * memberAdapter is null.
 */
package com.selrito.jzjx.commonlib.ui.dialog

import android.view.Gravity
import com.blankj.utilcode.util.ScreenUtils
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.LiveClsMemberData
import com.selrito.jzjx.commonlib.databinding.DialogLiveClsGroupBinding
import com.selrito.jzjx.commonlib.ui.adapter.GroupMemberAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseDialog
import com.selrito.jzjx.commonlib.utils.DimenUtil

class LiveClsMemberDialog(private val isHost: Boolean = false) : BaseDialog<DialogLiveClsGroupBinding>() {

    private var memberList = arrayListOf<LiveClsMemberData>()
    private var memberAdapter: GroupMemberAdapter? = null

    private var onMuteMember: ((LiveClsMemberData) -> Unit)? = null


    override fun initView() {
    }

    override fun onUpdate(data: Any?) {
        if (data is List<*>) {
            notifyData(data.filterIsInstance<LiveClsMemberData>())
        }
    }

    private fun notifyData(data: List<LiveClsMemberData>) {
        // The old size must be read before clear so the removal notice covers every old row. For
        // example, 5 old and 3 new members give a removal of 5 rows from 0, then an insertion of 3
        // rows at 0.
        val oldCount = memberList.size
        memberList.clear()
        memberAdapter?.notifyItemRangeRemoved(0, oldCount)

        val fromIdx = memberList.size
        memberList.addAll(data)

        memberAdapter?.notifyItemRangeInserted(fromIdx, data.size)
    }

    fun addMember(info: LiveClsMemberData) {
        memberList.add(info)
        // After add, lastIndex is the new row's position, so the notice matches the entry just
        // appended.
        memberAdapter?.notifyItemInserted(memberList.lastIndex)
    }

    fun removeMember(userID: String) {

    }

    fun removeMember(info: LiveClsMemberData) {
        // indexOf matches by equals, so only the first equal entry is removed. A member not in the
        // list leaves both the list and the adapter untouched.
        val index = memberList.indexOf(info)
        if (index >= 0) {
            memberList.removeAt(index)
            memberAdapter?.notifyItemRemoved(index)
        }
    }

    fun refreshMemberList(data: List<LiveClsMemberData>) {
        updateData(data)
    }

    fun setOnMuteMemberListener(l: (LiveClsMemberData) -> Unit) {
        onMuteMember = l
    }

    override fun setDialogWidth(): Int = DimenUtil.dpToPx(requireContext(), 388.0F)

    override fun setDialogHeight() = ScreenUtils.getScreenHeight()

    override fun setDialogGravity() = Gravity.END

    override fun setDialogAnimStyle() = R.style.DialogAnimRight

    override fun setDialogDim() = 0.0F
}
