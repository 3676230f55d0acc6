/*
 * Click callback that dispatches a ShowBack intent carrying true to the detail view model each
 * time it is invoked.
 */
package com.jalrenex.homework.ui.stu.comment

import com.jalrenex.homework.driver.StuHomeworkDetailIntent
import com.jalrenex.homework.vm.StuHomeworkCmtDetailVM

class ShowBackClick(private val vm: StuHomeworkCmtDetailVM) : () -> Unit {
    override fun invoke() {
        vm.dispatch(StuHomeworkDetailIntent.ShowBack(true))
    }
}
