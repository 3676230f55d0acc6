/*
 * Wraps HomeVM.refreshMarkProgress as a suspending callable action for the view model.
 */
package com.selrito.jzjx.commonlib.vm.home

internal class HomeVMRefreshMarkProgressAction(private val vm: HomeVM) {

    //刷新阅卷进度
    suspend operator fun invoke() {
        vm.refreshMarkProgress()
    }

}
