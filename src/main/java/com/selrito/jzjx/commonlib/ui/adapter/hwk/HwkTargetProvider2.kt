/*
 * Renders a child row with a name and a check icon. Tapping the icon toggles the child's flag and
 * redraws the icon. It then asks the adapter to rebind the matching group row, so the group
 * provider recomputes that row's count text and checked state from its children.
 */
package com.selrito.jzjx.commonlib.ui.adapter.hwk

import android.widget.ImageView

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.tree.HwkTargetData1
import com.selrito.jzjx.commonlib.data.tree.HwkTargetData2

class HwkTargetProvider2 : BaseNodeProvider() {

    private var onCheck: ((Int) -> Unit)? = null

    override val itemViewType: Int
        get() = 2
    override val layoutId: Int
        get() = R.layout.item_hwk_target_2

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        item as HwkTargetData2
        helper.setText(R.id.target2Name, item.stuName)

        val check = helper.getView<ImageView>(R.id.target2Check)
        changeCheck(check, item.isSelected)
        check.setOnClickListener {
            item.isSelected = !item.isSelected
            changeCheck(check, item.isSelected)

            notifyParentNode(item)
        }
    }

    /**
     * The parent is found as the first group in the adapter data with the same classID, not
     * through a node link. The method returns silently if there is no adapter, no data or no
     * match.
     */
    private fun notifyParentNode(item: HwkTargetData2) {
        val nodeAdapter = getAdapter() ?: return
        val data = nodeAdapter.data ?: return
        val parent =
            data.filterIsInstance<HwkTargetData1>().firstOrNull { it.classID == item.classID }
                ?: return
        val parentPosition = nodeAdapter.getItemPosition(parent)
        nodeAdapter.notifyItemChanged(parentPosition)
    }

    private fun changeCheck(imageView: ImageView, flag: Boolean) {
        if (flag) imageView.setImageResource(R.drawable.ic_check_s)
        else imageView.setImageResource(R.drawable.ic_check_n)
    }

    fun setOnCheckListener(l: (Int) -> Unit) {
        this.onCheck = l
    }
}
