package com.selrito.jzjx.commonlib.ui.activity.mark

import com.selrito.jzjx.commonlib.drive.mark.MarkOptionalUiBehavior
import com.selrito.jzjx.commonlib.vm.mark.MarkOptionalVM

/**
 * 隐藏提示的动作。
 *
 * 该类用于在用户点击提示上的控件时，通过 ViewModel 分发 UI 行为事件
 * [MarkOptionalUiBehavior.ShowHideHint]，参数为 false。
 *
 * @property viewModel 当前阅卷可选模式 ViewModel，用于分发事件。
 */
class HideHintAction(private val viewModel: MarkOptionalVM) : () -> Unit {
    /**
     * 执行隐藏提示的动作。
     *
     * 通过 ViewModel 分发 [MarkOptionalUiBehavior.ShowHideHint] 事件，
     * 将事件中的开关参数设置为 false，表示隐藏提示。
     */
    override fun invoke() {
        // The false argument means hide. The same event with true shows the hint, so flipping it
        // here would reopen the hint instead.
        viewModel.dispatch(MarkOptionalUiBehavior.ShowHideHint(false))
    }
}
