/*
 * Click callback that asks StatisticVM to show the role filter by dispatching
 * StatisticIntent.ShowRoleFilter(true), with no throttling on repeated calls.
 */
package com.selrito.jzjx.commonlib.ui.home

import com.selrito.jzjx.commonlib.drive.home.StatisticIntent
import com.selrito.jzjx.commonlib.vm.home.StatisticVM

/**
 * 角色筛选按钮的点击封装。
 *
 * @param vm 统计页 ViewModel。
 */
class StatisticRoleFilterClick(
    private val vm: StatisticVM
) : () -> Unit {
    override fun invoke() {
        vm.dispatch(StatisticIntent.ShowRoleFilter(true))
    }
}
