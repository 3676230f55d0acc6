/*
 * Binds the second tree level: each HwkAnswerNode2 shows its question order, its score rate text,
 * and a progress bar filled and coloured from that rate. Clicking a row expands or collapses it
 * through the adapter with payload 2. The payload convert then animates the arrow instead of
 * rebinding the whole row. Full binds set the arrow straight to its resting angle.
 */
package com.selrito.jzjx.commonlib.ui.adapter.tree

import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.view.ViewCompat
import com.blankj.utilcode.util.ResourceUtils
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.tree.HwkAnswerNode2

class HwkAnswerProvider2 : BaseNodeProvider() {

    override val itemViewType: Int
        get() = 2

    override val layoutId: Int
        get() = R.layout.item_hwk_ans_provider_2

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val data = item as HwkAnswerNode2
        helper
            .setText(R.id.hwkAnsP2Order, data.data.questionOrder.toString())
            .setText(R.id.hwkAnsP2Percent, data.data.scoreRate)
        val pb = helper.getView<ProgressBar>(R.id.hwkAnsP2Progress)
        // p stays 0 when scoreRate does not parse, so the bar shows empty and takes the low
        // colour.
        var p = 0
        try {
            // A trailing percent sign is stripped and the fraction is cut off: "66.7%" gives 66,
            // which falls in the top band.
            p = data.data.scoreRate.removeSuffix("%").toDouble().toInt()
        } catch (e: Exception) {
        }
        // The bands are: 66 and up uses the correct drawable, 33 to 65 the middle one, and below
        // 33 the wrong one. For example, "50%" gives 50 and the middle colour.
        pb.progressDrawable = when {
            p >= 66 -> ResourceUtils.getDrawable(R.drawable.progress_correct_yes)
            p >= 33 -> ResourceUtils.getDrawable(R.drawable.progress_correct_mid)
            else -> ResourceUtils.getDrawable(R.drawable.progress_correct_no)
        }
        pb.progress = p
        changeArrowSpin(helper, item, false)
    }

    // Payload 2 marks an expand/collapse triggered from this provider
    override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        for (payload in payloads) if (payload is Int && payload == 2) changeArrowSpin(helper, item, true)
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        super.onClick(helper, view, data, position)
        // The arguments ask for an animated, notified change carrying payload 2, which the payload
        // convert above matches in order to spin the arrow.
        getAdapter()?.expandOrCollapse(position, true, true, 2)
    }

    private fun changeArrowSpin(helper: BaseViewHolder, item: BaseNode, isAnimate: Boolean) {
        val data = item as HwkAnswerNode2
        val tarFp = helper.getView<ImageView>(R.id.hwkAnsP2Arrow)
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
