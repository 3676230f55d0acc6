/*
 * Wraps HomeVM.refreshQuality as a suspending callable action for the view model.
 */
package com.selrito.jzjx.commonlib.vm.home

internal class HomeVMRefreshQualityAction(private val vm: HomeVM) {

    //刷新质量评价数据
    suspend operator fun invoke(){
        vm.refreshQuality()
    }
}
