/*
 * Click callback that dispatches a ShowSort intent carrying true to the detail view model each
 * time it is invoked.
 */
package com.jalrenex.homework.ui.stu.comment

import com.jalrenex.homework.driver.StuHomeworkDetailIntent
import com.jalrenex.homework.vm.StuHomeworkCmtDetailVM

class ShowSortClick(private val vm: StuHomeworkCmtDetailVM) : () -> Unit {
    override fun invoke() {
        vm.dispatch(StuHomeworkDetailIntent.ShowSort(true))
    }
}
