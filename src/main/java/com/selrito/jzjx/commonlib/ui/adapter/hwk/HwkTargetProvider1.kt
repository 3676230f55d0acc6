/*
 * Renders a group row in a two-level selection tree: its name, a text with the child count and the
 * selected count, a check icon and an expand arrow. The group's selected flag is not trusted as
 * stored but recomputed from its children on every full bind. Tapping the check copies the group's
 * new flag onto each child and then refreshes the rows. Tapping the row expands or collapses it
 * with payload 23333, which the payload overload turns into an animated arrow turn, and then hands
 * the group to the tree adapter's click callback.
 */
package com.selrito.jzjx.commonlib.ui.adapter.hwk

import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView

import androidx.core.view.ViewCompat

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.tree.HwkTargetData1
import com.selrito.jzjx.commonlib.data.tree.HwkTargetData2

class HwkTargetProvider1 : BaseNodeProvider() {

    override val itemViewType: Int
        get() = 1
    override val layoutId: Int
        get() = R.layout.item_hwk_target_1

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        item as HwkTargetData1

        helper.setText(R.id.target1Name, item.className)

        val count = item.childNode.size
        val selectedCount =
            item.childNode.filterIsInstance<HwkTargetData2>().count { it.isSelected }
        // Example: 3 children with 3 selected gives true, and 3 with 2 gives false. 0 children
        // gives false although 0 equals 0, so an empty group is never shown as checked.
        item.isSelected = count == selectedCount && count > 0
        val desc = "共${count}人，已选${selectedCount}人"
        helper.setText(R.id.target1Info, desc)

        val check = helper.getView<ImageView>(R.id.target1Check)
        changeCheck(check, item.isSelected)
        check.setOnClickListener {
            item.isSelected = !item.isSelected
            changeCheck(check, item.isSelected)

            // Children are updated before the notify, so the recomputation in the next bind agrees
            // with the flag just toggled.
            selectAllChildNode(helper.adapterPosition, item)
        }

        // Set without animation so a recycled view snaps to the arrow angle that matches
        // isExpanded.
        changeArrowSpin(helper, item, false)
    }

    /**
     * Only the arrow is redrawn here. A payload other than 23333 leaves the row as it is, because
     * the full convert is not called.
     */
    override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        for (payload in payloads) {
            // 23333 is the payload that requests the animated arrow rotation
            if (payload is Int && payload == 23333) {
                changeArrowSpin(helper, item, true)
            }
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        super.onClick(helper, view, data, position)

        val adapter = getAdapter() ?: return
        // The two true arguments animate the change and notify the adapter. 23333 is the payload
        // the parent row is refreshed with, which routes it to the payload overload above.
        adapter.expandOrCollapse(position, true, true, 23333)

        if (adapter is HwkTargetTreeAdapter) {
            adapter.onNode1Click?.invoke(data as HwkTargetData1)
        }
    }

    private fun selectAllChildNode(position: Int, item: HwkTargetData1) {
        item.childNode.filterIsInstance<HwkTargetData2>()
            .forEach { node -> node.isSelected = item.isSelected }

        if (item.isExpanded) {
            // When the group is expanded, its direct children follow it. Example: a group at 4
            // with 3 children refreshes rows 4 to 7.
            getAdapter()?.notifyItemRangeChanged(position, item.childNode.size + 1)
        } else getAdapter()?.notifyItemChanged(position)
    }

    private fun changeCheck(imageView: ImageView, flag: Boolean) {
        if (flag) imageView.setImageResource(R.drawable.ic_check_s)
        else imageView.setImageResource(R.drawable.ic_check_n)
    }

    private fun changeArrowSpin(helper: BaseViewHolder, item: BaseNode, isAnimate: Boolean) {
        item as HwkTargetData1
        val view = helper.getView<ImageView>(R.id.target1Arrow)
        if (item.isExpanded) {
            if (isAnimate) {
                // Turns from the current angle to 90 degrees over 200 ms.
                ViewCompat.animate(view).setDuration(200)
                    .setInterpolator(DecelerateInterpolator()).rotation(90f)
                    .start()
            } else {
                view.rotation = 90f
            }
        } else {
            if (isAnimate) {
                ViewCompat.animate(view).setDuration(200)
                    .setInterpolator(DecelerateInterpolator()).rotation(0f)
                    .start()
            } else {
                view.rotation = 0f
            }
        }
    }
}
