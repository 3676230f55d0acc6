/*
 * Binds one grade row of a two-level class-picker tree (LiveClsTargetNode1). A tap on the check
 * icon flips only this node's isSelected and redraws the icon in place. A tap on the row asks the
 * adapter to expand or collapse the row, tagging the change with payload 23333. The payload
 * overload then turns the arrow with an animation instead of rebinding the whole row.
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

class LiveClsTargetProvider0 : BaseNodeProvider() {

    override val itemViewType: Int = 0
    override val layoutId: Int = R.layout.item_live_cls_target_1

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // The cast assumes only LiveClsTargetNode1 items reach this provider; any other node type
        // throws ClassCastException here.
        val grade = item as LiveClsTargetNode1

        helper.setText(R.id.target1Name, grade.gradeItem.name)

        val ivCheck = helper.getView<ImageView>(R.id.target1Check)
        changeCheck(ivCheck, grade.isSelected)
        // The listener is set again on each bind, so a recycled view always toggles the node it
        // currently shows.
        ivCheck.setOnClickListener {
            grade.isSelected = !grade.isSelected
            changeCheck(ivCheck, grade.isSelected)
        }

        helper.setVisible(R.id.target1Arrow, false)
    }

    /**
     * Only the 23333 payload sent by onClick is acted on, so expanding animates the arrow from its
     * current angle instead of redrawing the row.
     */
    override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        for (payload in payloads) {
            if (payload is Int && payload == 23333) {
                changeArrowSpin(helper, item, true)
            }
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        super.onClick(helper, view, data, position)
        // Passes 23333 as the payload so the change arrives in the payload overload of convert
        // rather than a full rebind.
        getAdapter()?.expandOrCollapse(position, true, true, 23333)
    }

    // 勾选/反勾选所有子节点
    private fun selectAllChildNode(position: Int, item: LiveClsTargetNode1) {
        item.childNode.filterIsInstance<LiveClsTargetNode2>().forEach {
            it.isSelected = item.isSelected
        }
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
     * Expanded gives 90 degrees and collapsed gives 0; with isAnimate the turn runs over 200 ms
     * with a decelerating curve, otherwise the rotation is set at once.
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
