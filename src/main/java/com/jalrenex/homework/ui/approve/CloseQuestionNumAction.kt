/*
 * Hides the question-number panel by dispatching ShowQuestionNum(false) to the view model,
 * whatever its current state.
 */
package com.jalrenex.homework.ui.approve

import com.jalrenex.homework.driver.ApproveEvent
import com.jalrenex.homework.vm.approve.ApproveVM

/** 隐藏题目序号 */
internal class CloseQuestionNumAction(private val vm: ApproveVM) : () -> Unit {
    override fun invoke() {
        vm.dispatch(ApproveEvent.ShowQuestionNum(false))
    }
}
