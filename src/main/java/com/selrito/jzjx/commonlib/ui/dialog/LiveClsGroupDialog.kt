/*
 * Side panel for LiveClsMemberData, anchored to the end edge, full screen height, 388 dp wide and
 * with no dim. refreshMemberList sends a list through updateData to onUpdate, which keeps only the
 * LiveClsMemberData entries before handing them to notifyData.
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

class LiveClsGroupDialog : BaseDialog<DialogLiveClsGroupBinding>() {

    private var memberList = arrayListOf<LiveClsMemberData>()
    private var memberAdapter: GroupMemberAdapter? = null

    private var onMuteMember: ((LiveClsMemberData) -> Unit)? = null

    override fun initView() {
    }

    override fun onUpdate(data: Any?) {
        if (data is List<*>) {
            // filterIsInstance drops nulls and elements of any other type, so a mixed list still
            // yields a typed list, which may be empty. Data that is not a List is ignored.
            notifyData(data.filterIsInstance<LiveClsMemberData>())
        }
    }

    private fun notifyData(data: List<LiveClsMemberData>) {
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
