/*
 * Asks the view model to reload the regular function list and then the plugin list, in that order.
 */
package com.selrito.jzjx.commonlib.ui.home

import com.selrito.jzjx.commonlib.drive.home.HomeManageIntent
import com.selrito.jzjx.commonlib.vm.home.HomeManageVM

/**
 * 刷新功能列表 + 插件列表（ViewModel：刷新功能和插件数据）
 */
internal fun refreshManage(vm: HomeManageVM) {
    vm.dispatch(HomeManageIntent.RefreshFunctions) // 刷新常规功能
    vm.dispatch(HomeManageIntent.RefreshPlugins) // 刷新插件功能
}
