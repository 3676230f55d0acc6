/*
 * Back-key handler: closes the open question-number panel first, and only when it is already
 * closed pops the navigation stack.
 */
package com.jalrenex.homework.ui.approve

import androidx.compose.runtime.State
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import com.jalrenex.homework.driver.ApproveEvent
import com.jalrenex.homework.driver.ApproveState
import com.jalrenex.homework.vm.approve.ApproveVM

/**返回键*/
internal class BackAction(
    private val vm: ApproveVM,
    private val navBackStack: NavBackStack<NavKey>,
    private val filterState: State<ApproveState.FilterState>,
) : () -> Unit {
    override fun invoke() {
        if (filterState.value.isShowQuestionNum) {
            vm.dispatch(ApproveEvent.ShowQuestionNum(false))
        } else if (navBackStack.size > 1) {
            // This runs only with two or more entries, so the last destination always stays on the
            // stack.
            navBackStack.removeLastOrNull()
        }
    }
}
