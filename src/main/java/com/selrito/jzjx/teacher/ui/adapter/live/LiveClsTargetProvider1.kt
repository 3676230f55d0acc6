/*
 * Binds a grade row whose check state follows its class children (LiveClsTargetNode2). Every full
 * bind recomputes the grade's isSelected from the children. Tapping the check pushes the new state
 * down to every child and refreshes the affected rows. Row taps expand or collapse the grade with
 * payload 23333, which the payload overload turns into an animated arrow.
 */
package com.selrito.jzjx.teacher.ui.adapter.live

import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView

import androidx.core.view.ViewCompat

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selrito.jzjx.commonlib.data.tree.LiveClsTargetNode1
import com.selrito.jzjx.commonlib.data.tree.LiveClsTargetNode2
import com.selrito.jzjx.teacher.R

class LiveClsTargetProvider1 : BaseNodeProvider() {

    override val itemViewType: Int = 0
    override val layoutId: Int = R.layout.item_live_cls_target_1

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val grade = item as LiveClsTargetNode1

        helper.setText(R.id.target1Name, grade.gradeItem.name)

        val ivCheck = helper.getView<ImageView>(R.id.target1Check)
        // Worked example: 3 children with 3 selected gives true, with 2 selected gives false, and
        // a grade with no children is always false because of total > 0.
        val total = grade.childNode.size
        val selectedNum = grade.childNode.filterIsInstance<LiveClsTargetNode2>().count { it.isSelected }
        grade.isSelected = selectedNum == total && total > 0
        changeCheck(ivCheck, grade.isSelected)
        ivCheck.setOnClickListener {
            grade.isSelected = !grade.isSelected
            changeCheck(ivCheck, grade.isSelected)
            // adapterPosition is read when the tap happens, not at bind time, so the position is
            // current even if rows shifted since the bind.
            selectAllChildNode(helper.adapterPosition, grade)
        }
        // A full bind sets the arrow angle without animation, so a recycled view matches the
        // node's current expanded state.
        changeArrowSpin(helper, item, false)
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        for (payload in payloads) {
            // Ignores any payload other than 23333, so other partial updates leave the row
            // unchanged.
            if (payload is Int && payload == 23333) {
                changeArrowSpin(helper, item, true)
            }
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        super.onClick(helper, view, data, position)
        // Passes 23333 as the payload so the payload overload animates the arrow for this change.
        getAdapter()?.expandOrCollapse(position, true, true, 23333)
    }

    // 勾选/反勾选所有子节点
    private fun selectAllChildNode(position: Int, item: LiveClsTargetNode1) {
        item.childNode.filterIsInstance<LiveClsTargetNode2>().forEach {
            it.isSelected = item.isSelected
        }
        // When expanded, the children sit directly after the grade row. For example, a grade at
        // position 4 with 3 children refreshes positions 4 to 7. When collapsed, only the grade
        // row itself is refreshed.
        if (item.isExpanded) {
            getAdapter()?.notifyItemRangeChanged(position, item.childNode.size + 1)
        } else {
            getAdapter()?.notifyItemChanged(position)
        }
    }

    private fun changeCheck(imageView: ImageView, isSelected: Boolean) {
        if (isSelected) {
            imageView.setImageResource(R.drawable.ic_check_s)
        } else {
            imageView.setImageResource(R.drawable.ic_check_n)
        }
    }

    /**
     * 90 degrees means expanded and 0 means collapsed; the animated path takes 200 ms with
     * deceleration.
     */
    private fun changeArrowSpin(helper: BaseViewHolder, item: BaseNode, isAnimate: Boolean) {
        val entity = item as LiveClsTargetNode1
        val imageView = helper.getView<ImageView>(R.id.target1Arrow)
        if (entity.isExpanded) {
            if (isAnimate) {
                ViewCompat.animate(imageView).setDuration(200)
                    .setInterpolator(DecelerateInterpolator()).rotation(90f).start()
            } else {
                imageView.rotation = 90f
            }
        } else {
            if (isAnimate) {
                ViewCompat.animate(imageView).setDuration(200)
                    .setInterpolator(DecelerateInterpolator()).rotation(0f).start()
            } else {
                imageView.rotation = 0f
            }
        }
    }
}
