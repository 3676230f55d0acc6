/*
 * Draws the group header rows of the completion tree: a title followed by a count of student rows,
 * plus an arrow showing whether the group is open. A click asks the owning node adapter to expand
 * or collapse the group, passing the payload 233333. That payload routes the refresh to the
 * partial convert, which animates the arrow, while a full bind snaps the arrow straight to its
 * angle.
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
import com.selrito.jzjx.commonlib.data.tree.HwkFinishNode1
import com.selrito.jzjx.commonlib.data.tree.HwkFinishNode2

class HwkFinishProvider1 : BaseNodeProvider() {
    override val itemViewType: Int
        get() = 0
    override val layoutId: Int
        get() = R.layout.item_hwk_finish_1

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val node = item as HwkFinishNode1
        // Only HwkFinishNode2 children are counted, so a group holding two student nodes and one
        // other node reads as the title plus 2人.
        val finishSize = node.childNode.filterIsInstance<HwkFinishNode2>().size
        val title = "${node.title}${finishSize}人"
        helper.setText(R.id.hwkFinishTitle, title)

        changeArrowSpin(helper, item, false)
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        payloads.forEach { payload ->
            if (payload is Int && payload == 233333) {
                changeArrowSpin(helper, item, true)
            }
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        super.onClick(helper, view, data, position)

        // The two flags ask for animation and notification, and the payload is the value the
        // partial convert checks.
        getAdapter()?.expandOrCollapse(position, true, true, 233333)
    }

    private fun changeArrowSpin(helper: BaseViewHolder, item: BaseNode, isAnimate: Boolean) {
        val node = item as HwkFinishNode1
        val arrowImageView = helper.getView<ImageView>(R.id.hwkFinishArrow)
        // 180 degrees marks an expanded group and 0 a collapsed one; the 200 ms rotation runs only
        // on the click payload.
        if (node.isExpanded) {
            if (isAnimate) {
                ViewCompat.animate(arrowImageView).setDuration(200)
                    .setInterpolator(DecelerateInterpolator()).rotation(180f).start();
            } else {
                arrowImageView.rotation = 180f
            }
        } else {
            if (isAnimate) {
                ViewCompat.animate(arrowImageView).setDuration(200)
                    .setInterpolator(DecelerateInterpolator()).rotation(0f).start();
            } else {
                arrowImageView.rotation = 0f
            }
        }
    }
}
