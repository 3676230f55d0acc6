/*
 * Toggles the question-number panel by dispatching the opposite of the flag held in the shared
 * filter state.
 */
package com.jalrenex.homework.ui.approve

import androidx.compose.runtime.State
import com.jalrenex.homework.driver.ApproveEvent
import com.jalrenex.homework.driver.ApproveState
import com.jalrenex.homework.vm.approve.ApproveVM

/** 开关题目序号 */
internal class ToggleQuestionNumAction(private val vm: ApproveVM, private val filterState: State<ApproveState.FilterState>) : () -> Unit {
    override fun invoke() {
        // The flag is read at call time, so each tap inverts the latest value.
        vm.dispatch(ApproveEvent.ShowQuestionNum(!filterState.value.isShowQuestionNum))
    }
}
