package com.selrito.jzjx.commonlib.ui.activity.mark

import com.selrito.jzjx.commonlib.drive.mark.MarkOptionalUiBehavior
import com.selrito.jzjx.commonlib.vm.mark.MarkOptionalVM

/**
 * 跳过当前题目的点击动作。
 *
 * 该类负责在用户点击“跳过”控件时，通过 ViewModel 分发 UI 行为事件
 * [MarkOptionalUiBehavior.SkipQu]。
 *
 * @property viewModel 当前阅卷可选模式 ViewModel，用于分发事件。
 */
class SkipQuAction(private val viewModel: MarkOptionalVM) : () -> Unit {
    /**
     * 执行跳过当前题目的动作。
     *
     * 调用本方法时，会通过 [MarkOptionalVM.dispatch] 发送 [MarkOptionalUiBehavior.SkipQu] 事件。
     */
    override fun invoke() {
        // This only dispatches the event; deciding which question comes next is left to the view
        // model, so the click itself holds no state.
        viewModel.dispatch(MarkOptionalUiBehavior.SkipQu)
    }
}
