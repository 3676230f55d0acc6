package com.selrito.jzjx.commonlib.ui.activity.mark

import com.selrito.jzjx.commonlib.drive.mark.MarkOptionQu
import com.selrito.jzjx.commonlib.drive.mark.MarkOptionalUiBehavior
import com.selrito.jzjx.commonlib.vm.mark.MarkOptionalVM

/**
 * 表示“题目条目被点击”时要执行的动作。
 *
 * 该类负责在用户点击题目列表中的某一项时，通过 ViewModel 分发相应的 UI 行为：
 * - 如果当前题目是“空白题目”，则分发空白题目处理事件；
 * - 否则携带该题的题号与 sheetDetailID，分发题目处理事件。
 *
 * @property qu 当前被点击的题目数据；
 * @property viewModel 当前阅卷可选模式的 ViewModel，用于分发 UI 行为事件。
 */
class QuItemClickAction(
    private val qu: MarkOptionQu, private val viewModel: MarkOptionalVM
) : () -> Unit {

    /**
     * 执行题目条目点击逻辑。
     *
     * - 当题目标记为“空白题目”时，分发 MarkOptionalUiBehavior.HandleQuBlank；
     * - 当题目为普通题目时，分发携带题号与 sheetDetailID 的 MarkOptionalUiBehavior.HandelQu。
     */
    override fun invoke() {
        // A blank question carries no number or sheet detail worth sending, so it takes a separate
        // event with no payload; the check must come before reading those fields for dispatch.
        if (qu.isBlankQu) {
            viewModel.dispatch(MarkOptionalUiBehavior.HandleQuBlank)
        } else {
            // The question number and sheetDetailID travel together, so the view model can
            // identify the exact answer sheet entry, not just the question position.
            viewModel.dispatch(MarkOptionalUiBehavior.HandelQu(qu.quNumber, qu.sheetDetailID))
        }
    }
}
