/*
 * Binds the third tree level: each HwkAnswerNode3 shows an answer key, its percentage with a
 * percent sign appended, and a progress bar. The bar's colour comes from the node's right flag or,
 * when that is null, from the percentage. Clicking expands or collapses the row with payload 3,
 * but only when the row has child nodes, and the payload convert then animates the arrow. A bottom
 * Space is shown while the row is collapsed and hidden while it is expanded.
 */
package com.selrito.jzjx.commonlib.ui.adapter.tree

import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Space
import androidx.core.view.ViewCompat
import com.blankj.utilcode.util.ResourceUtils
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.tree.HwkAnswerNode3
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible

class HwkAnswerProvider3 : BaseNodeProvider() {

    override val itemViewType: Int
        get() = 3

    override val layoutId: Int
        get() = R.layout.item_hwk_ans_provider_3

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val data = item as HwkAnswerNode3
        helper
            .setText(R.id.hwkAnsP3Ans, data.data.key)
            .setText(R.id.hwkAnsP3Percent, "${data.data.percentage}%")
        val pb = helper.getView<ProgressBar>(R.id.hwkAnsP3Progress)
        var p = 0
        try {
            // Parsing accepts "72" or "72%" and drops any fraction. Anything that does not parse
            // leaves p at 0.
            p = data.data.percentage.removeSuffix("%").toDouble().toInt()
        } catch (e: Exception) {
        }
        // A known right/wrong answer decides the colour, otherwise the percentage does
        pb.progressDrawable = when {
            data.data.right == true -> ResourceUtils.getDrawable(R.drawable.progress_correct_yes)
            data.data.right == false -> ResourceUtils.getDrawable(R.drawable.progress_correct_no)
            // When right is null, these thresholds are stricter than on level 2: 85 and up is
            // correct, 70 to 84 is middle, and below 70 is wrong. For example, 72 gives the middle
            // colour.
            p >= 85 -> ResourceUtils.getDrawable(R.drawable.progress_correct_yes)
            p >= 70 -> ResourceUtils.getDrawable(R.drawable.progress_correct_mid)
            else -> ResourceUtils.getDrawable(R.drawable.progress_correct_no)
        }
        pb.progress = p
        changeArrowSpin(helper, item, false)
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        for (payload in payloads) if (payload is Int && payload == 3) changeArrowSpin(
            helper,
            item,
            true
        )
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        super.onClick(helper, view, data, position)
        // Rows without children never expand, so their arrow keeps its collapsed angle.
        if (!(data as HwkAnswerNode3).childNode.isNullOrEmpty()) {
            getAdapter()?.expandOrCollapse(position, true, true, 3)
        }
    }

    private fun changeArrowSpin(helper: BaseViewHolder, item: BaseNode, isAnimate: Boolean) {
        val data = item as HwkAnswerNode3
        val tarFp = helper.getView<ImageView>(R.id.hwkAnsP3Arrow)
        val tarL3 = helper.getView<Space>(R.id.hwkAnsP3BottomSpec)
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
            // The Space is hidden together with the arrow turn, so its visibility follows
            // isExpanded on both full and payload binds.
            tarL3.gone()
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
            tarL3.visible()
        }
    }
}
