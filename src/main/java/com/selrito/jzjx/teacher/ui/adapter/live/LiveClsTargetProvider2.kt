/*
 * Binds one class row (LiveClsTargetNode2) under a grade in the picker tree. Tapping its check
 * toggles the class's isSelected and then refreshes the grade row it belongs to. That rebind makes
 * the grade provider recompute the grade's own check from its children.
 */
package com.selrito.jzjx.teacher.ui.adapter.live

import android.widget.ImageView

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selrito.jzjx.commonlib.data.tree.LiveClsTargetNode1
import com.selrito.jzjx.commonlib.data.tree.LiveClsTargetNode2
import com.selrito.jzjx.teacher.R

class LiveClsTargetProvider2 : BaseNodeProvider() {

    override val itemViewType: Int = 1
    override val layoutId: Int = R.layout.item_live_cls_target_2

    private var onCheck: ((agId: Int) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // The cast throws ClassCastException if a node of any other type is routed to this view
        // type.
        val cls = item as LiveClsTargetNode2

        helper.setText(R.id.target2Name, cls.classData.name)

        val ivCheck = helper.getView<ImageView>(R.id.target2Check)
        changeCheck(ivCheck, cls.isSelected)
        ivCheck.setOnClickListener {
            cls.isSelected = !cls.isSelected
            changeCheck(ivCheck, cls.isSelected)
            // The grade row must be refreshed after the toggle, or its check icon keeps showing
            // the old all-selected state.
            notifyParentNode(cls)
        }
    }

    /**
     * Finds the grade whose gradeItem.id equals the class's gradeId in the adapter's flat data. It
     * returns quietly if no adapter or no matching grade exists.
     */
    private fun notifyParentNode(item: LiveClsTargetNode2) {
        val parentNode = getAdapter()?.data
            ?.filterIsInstance<LiveClsTargetNode1>()
            ?.firstOrNull { it.gradeItem.id == item.classData.gradeId }
            ?: return
        val parentPos = getAdapter()?.getItemPosition(parentNode) ?: return
        getAdapter()?.notifyItemChanged(parentPos)
    }

    private fun changeCheck(imageView: ImageView, isSelected: Boolean) {
        if (isSelected) {
            imageView.setImageResource(R.drawable.ic_check_s)
        } else {
            imageView.setImageResource(R.drawable.ic_check_n)
        }
    }

    /**
     * Stores the callback in onCheck, replacing any earlier one.
     */
    fun setOnCheckListener(l: (agId: Int) -> Unit) {
        this.onCheck = l
    }

}
