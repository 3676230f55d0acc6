/*
 * Binds rows showing correction progress for objective questions: each question's order, the
 * teacher's own reviewed count and the overall reviewed count. The correct action's visibility is
 * driven by two flags set on the adapter.
 */
package com.selrito.jzjx.teacher.ui.adapter

import com.jalrenex.lib.bean.qa.CorrectObjQuestionVO
import com.selrito.jzjx.commonlib.ui.adapter.base.BaseBindingQuickAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseVBHolder
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible
import com.selrito.jzjx.teacher.databinding.ISubQuCheckBinding

class HwkPreCheckAdapter :
    BaseBindingQuickAdapter<CorrectObjQuestionVO, ISubQuCheckBinding>() {


    /**
     * Both flags default to -1, and only a correctFlag of 0 shows the action button. The flags are
     * read on each bind, so a change shows only after rows rebind.
     */
    var correctFlag: Int = -1
    var correctType: Int = -1

    override fun convert(holder: BaseVBHolder<ISubQuCheckBinding>, item: CorrectObjQuestionVO) {
        holder.binding.hwkCheckOrder.text = item.questionOrder.toString() + "."
        holder.binding.hwkCheckInfo1.text = "我的已阅任务量/我的任务量：" + item.correctedOwnQuestions + "/" + item.ownQuestions
        holder.binding.hwkCheckInfo2.text = "全部已阅任务量/全部任务量：" + item.correctedAllQuestions + "/" + item.allQuestion
        if (correctFlag == 0) {
            holder.binding.hwkCheckAction.visible()
            if (correctType != 0) {
                holder.binding.hwkCheckInfo1.visible()
            } else {
                holder.binding.hwkCheckInfo2.gone()
            }
        } else {
            holder.binding.hwkCheckAction.gone()
        }
        // The callback receives the question's order number, not the item itself.
        holder.binding.hwkCheckAction.setOnClickListener { onCorrect?.invoke(item.questionOrder) }
    }

    private var onCorrect: ((Int) -> Unit)? = null
    fun setOnCorrectListener(l: (Int) -> Unit) {
        onCorrect = l
    }

}
