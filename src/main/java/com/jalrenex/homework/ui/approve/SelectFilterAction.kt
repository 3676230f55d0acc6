/*
 * Forwards the chosen filter item unchanged to the view model as a SelectedFilter event, with no
 * lookup or check.
 */
package com.jalrenex.homework.ui.approve

import com.jalrenex.homework.driver.ApproveEvent
import com.jalrenex.homework.vm.approve.ApproveVM
import com.jalrenex.lib.entity.FilterItemEntityV2

/** 选择筛选项 */
internal class SelectFilterAction(private val vm: ApproveVM) : (FilterItemEntityV2) -> Unit {
    override fun invoke(it: FilterItemEntityV2) {
        vm.dispatch(ApproveEvent.SelectedFilter(it))
    }
}
