/*
 * Binds the first level of the homework answer tree: each HwkAnswerNode1 shows its quTypeNam and
 * an arrow whose rotation reflects whether the node is expanded. The provider claims view type 1.
 * It overrides neither click nor payload handling, so the arrow is set without animation on each
 * full bind.
 */
package com.selrito.jzjx.commonlib.ui.adapter.tree

import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.core.view.ViewCompat
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.tree.HwkAnswerNode1

class HwkAnswerProvider1 : BaseNodeProvider() {

    override val itemViewType: Int
        get() = 1

    override val layoutId: Int
        get() = R.layout.item_hwk_ans_provider_1

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val data = item as HwkAnswerNode1
        helper.setText(R.id.hwkAnsP1Name, data.quTypeNam)
        changeArrowSpin(helper, item, false)
    }

    /**
     * Expanded nodes get the arrow at 90 degrees and collapsed ones at 0. With isAnimate the turn
     * runs over 200 ms on a decelerating curve; otherwise the angle is set at once.
     */
    private fun changeArrowSpin(helper: BaseViewHolder, item: BaseNode, isAnimate: Boolean) {
        val data = item as HwkAnswerNode1
        val tarFp = helper.getView<ImageView>(R.id.hwkAnsP1Arrow)
        if (data.isExpanded) {
            if (isAnimate) {
                ViewCompat.animate(tarFp)
                    .setDuration(200)
                    .setInterpolator(DecelerateInterpolator())
                    .rotation(90f)
                    .start()
            } else {
                tarFp.rotation = 90f
            }
        } else {
            if (isAnimate) {
                ViewCompat.animate(tarFp)
                    .setDuration(200)
                    .setInterpolator(DecelerateInterpolator())
                    .rotation(0f)
                    .start()
            } else {
                tarFp.rotation = 0f
            }
        }
    }
}
