/*
 * Binds and handles the first-level rows of the live class tree. Each row shows the node's title
 * and an arrow that is turned 180° when the node is expanded and 0° when it is collapsed. A click
 * toggles the node through the owning adapter with the payload value 23333. When the row is
 * rebound with that payload, only the arrow animates instead of the whole row being redrawn. The
 * click is then passed on to the tree adapter's onTreeItemClick.
 */
package com.selrito.jzjx.commonlib.ui.widget

import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView

import androidx.core.view.ViewCompat

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.LiveClsNode1st
import com.selrito.jzjx.commonlib.ui.adapter.LiveClsTreeAdapter

class LiveCls1stProvider : BaseNodeProvider() {

    /**
     * The tree adapter picks this provider for item type 1.
     */
    override val itemViewType: Int
        get() = 1

    override val layoutId: Int
        get() = R.layout.item_live_cls_node_1st

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // Full bind: the cast throws if any node other than a LiveClsNode1st reaches this
        // provider. The arrow is set without animation, so a recycled row shows the correct state
        // at once.
        helper.setText(R.id.liveClsNode1Name, (item as LiveClsNode1st).title)
        changeArrowSpin(helper, item, false)
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        for (payLoad in payloads) {
            // Other payloads are ignored, so a partial rebind with any other value leaves the row
            // unchanged.
            if (payLoad is Int && payLoad == 23333) {
                // get changed data, then update your views
                changeArrowSpin(helper, item, true)
            }
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        super.onClick(helper, view, data, position)
        val adapter = getAdapter()
        // This payload must match the value checked in the payload convert, or the arrow will not
        // animate.
        adapter?.expandOrCollapse(position, true, true, 23333)

        (adapter as? LiveClsTreeAdapter)?.onTreeItemClick?.invoke(data)
    }

    /**
     * Reads isExpanded after the toggle, so the arrow ends at the node's new state. Animated turns
     * take 200 ms and slow down at the end.
     */
    private fun changeArrowSpin(helper: BaseViewHolder, item: BaseNode, isAnimate: Boolean) {
        item as LiveClsNode1st
        val arrowImg = helper.getView<ImageView>(R.id.liveClsNode1Arrow)
        if (item.isExpanded) {
            if (isAnimate) {
                ViewCompat.animate(arrowImg).setDuration(200)
                        .setInterpolator(DecelerateInterpolator()).rotation(180f).start()
            } else {
                arrowImg.rotation = 180f
            }
        } else {
            if (isAnimate) {
                ViewCompat.animate(arrowImg).setDuration(200)
                        .setInterpolator(DecelerateInterpolator()).rotation(0f).start()
            } else {
                arrowImg.rotation = 0f
            }
        }
    }
}
